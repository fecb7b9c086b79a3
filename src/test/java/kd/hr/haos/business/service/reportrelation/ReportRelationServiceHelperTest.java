/*
 * Exercises the time-ordered history of reporting relations through ReportRelationServiceHelper:
 * save, disable, enable, update, org change, revise, effect, delete and change records. The
 * fixture saves one relation that was due yesterday and one due in three days, so each test starts
 * with one effective relation and one waiting one. Every helper call gets the same event entity,
 * history entity and handler class. History rows are read back per relation, sorted by bsed and
 * then by datastatus.
 */
package kd.hr.haos.business.service.reportrelation;

import static kd.hr.haos.TestData.daysFromNow;
import static kd.hr.haos.TestData.load;
import static kd.hr.haos.TestData.save;
import static kd.hr.haos.TestData.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.haos.TestData;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ReportRelationServiceHelperTest {
    static final String EVENT = "haos_reportrelopevent";
    static final String HIS = "haos_reportrelhis";
    /**
     * The same handler class name that PageModelsTest expects from getReportRelOpModel.
     */
    static final String HANDLER = "kd.hr.haos.business.service.his.facade.ReportRelCommonTimeSeqAttachService";

    private DynamicObject now;
    private DynamicObject later;

    /** A relation enabled yesterday and one enabled in three days, both saved as new. */
    @BeforeEach
    void savedRelations() {
        TestData.reset();
        // Roles 5000 and 5001 are the relation's parent and role. The change records test expects
        // role.id 5001 back.
        save("haos_workroles", 5000L, "number", "P", "adminorg", 200L, "enable", "1");
        save("haos_workroles", 5001L, "number", "R", "adminorg", 301L, "enable", "1");
        now = relation(daysFromNow(-1));
        later = relation(daysFromNow(3));
        // Operate type "2" is what the saved events are expected to carry.
        ReportRelationServiceHelper.saveReportRelHis(Arrays.asList(now, later), "2", EVENT, HIS, HANDLER);
    }

    /**
     * An unsaved enabled relation from role 5001 to parent 5000 in org 301; only the enable date
     * differs.
     */
    private static DynamicObject relation(java.util.Date enableDate) {
        DynamicObject relation = new HRBaseServiceHelper("haos_reportingrelation").generateEmptyDynamicObject();
        relation.set("role", 5001L);
        relation.set("parent", 5000L);
        relation.set("reportingtype", 1010L);
        relation.set("adminorg", 301L);
        relation.set("enable", "1");
        relation.set("enabledate", enableDate);
        return relation;
    }

    private static DynamicObject[] history(DynamicObject relation) {
        // Sorted by bsed, earliest first, then by datastatus descending as text, so at equal bsed
        // "2" comes before "1", then "0", then "-2".
        return new HRBaseServiceHelper(HIS).query("", new QFilter[]{new QFilter("bo", "=", relation.getLong("id"))}, "bsed asc,datastatus desc");
    }

    @Test
    void newRelationDueNowIsEffectiveAndLaterOneWaits() {
        // The relation due yesterday is written to the relation table at once. The one due in
        // three days exists only as a history row with datastatus "0".
        assertNotNull(load("haos_reportingrelation", now.getLong("id")));
        assertNull(load("haos_reportingrelation", later.getLong("id")));
        DynamicObject nowHis = history(now)[0];
        assertEquals("1", nowHis.getString("datastatus"));
        assertTrue(nowHis.getBoolean("isnewbo"));
        // ce on a history row is the id of its event in the event entity.
        DynamicObject nowEvent = load(EVENT, nowHis.getLong("ce"));
        assertEquals("1", nowEvent.getString("status"));
        assertEquals("2", nowEvent.getString("operatetype"));
        assertEquals("haos", nowEvent.getString("sourceapp"));
        assertEquals("0", history(later)[0].getString("datastatus"));

        // Only the waiting relation still has a pending event, found by its source bo.
        DynamicObject[] waiting = ReportRelationServiceHelper.queryWaitEffectEventBySourceBo(Arrays.asList(now.getLong("id"), later.getLong("id")), EVENT);
        assertEquals(1, waiting.length);
        assertEquals(later.getLong("id"), waiting[0].getLong("sourcebo"));
        Map<Long, DynamicObject> last = ReportRelationServiceHelper.queryLastVersionReporeRel(new DynamicObject[]{now, later}, HIS);
        assertEquals(2, last.size());
        // Only ids present in the relation table come back, so the waiting relation is not
        // counted.
        assertEquals(1, ReportRelationServiceHelper.queryReportRelsById(Arrays.asList(now.getLong("id"), later.getLong("id"))).length);
    }

    @Test
    void disableEnableAndUpdateAddVersions() {
        // Disabling with type "6" sets the relation's disable date. Its history is expected to
        // read "2" then "1", with isnewbo false on the second row.
        ReportRelationServiceHelper.disableReportRelHis(new DynamicObject[]{now}, "6", EVENT, HIS, HANDLER);
        assertNotNull(load("haos_reportingrelation", now.getLong("id")).getDate("disabledate"));
        DynamicObject[] versions = history(now);
        assertEquals(Arrays.asList("2", "1"), Arrays.asList(versions[0].getString("datastatus"), versions[1].getString("datastatus")));
        assertFalse(versions[1].getBoolean("isnewbo"));

        ReportRelationServiceHelper.enableReportRelHis(new DynamicObject[]{later}, "5", EVENT, HIS, HANDLER);
        assertNotNull(load("haos_reportingrelation", later.getLong("id")));

        // The update moves the enable date two days ahead and sets enable "0". The stored relation
        // keeps "1", and exactly one pending ("0") version is expected to be added.
        now.set("enabledate", daysFromNow(2));
        now.set("enable", "0");
        ReportRelationServiceHelper.updateReportRelHis(Collections.singletonList(now), "3", EVENT, HIS, HANDLER);
        assertEquals("1", load("haos_reportingrelation", now.getLong("id")).getString("enable"));
        assertEquals(1, rows(HIS, new QFilter("bo", "=", now.getLong("id")), new QFilter("datastatus", "=", "0")).length);
    }

    @Test
    void changedOrgMakesANewBusinessObjectVersion() {
        // Org 302 is never saved; adminorg.id reads the held id without loading the row.
        now.set("adminorg", 302L);
        ReportRelationServiceHelper.changeReportRelHis(new DynamicObject[]{now}, "3", EVENT, HIS, HANDLER);
        DynamicObject[] versions = history(now);
        // The change is expected to mark the last history version as a new business object, and
        // the stored relation takes the new org at once.
        assertTrue(versions[versions.length - 1].getBoolean("isnewbo"));
        assertEquals(302L, load("haos_reportingrelation", now.getLong("id")).getLong("adminorg.id"));
    }

    @Test
    void reviseReplacesTheHistory() {
        // Revising the waiting relation to day five is expected to void its old pending version
        // ("-2") and leave exactly one new pending version.
        later.set("enabledate", daysFromNow(5));
        ReportRelationServiceHelper.saveReviseReportRel(new DynamicObject[]{later}, "3", EVENT, HIS, HANDLER);
        DynamicObject[] versions = history(later);
        assertEquals("-2", versions[0].getString("datastatus"));
        assertEquals("0", versions[1].getString("datastatus"));
        assertEquals(2, versions.length);
    }

    @Test
    void dueHistoryIsEffected() throws Exception {
        DynamicObject[] pending = history(later);
        // Moving the pending version's bsed to today at midnight makes it due, so effectReportRel
        // picks it up. The update writes it back first.
        pending[0].set("bsed", DateUtils.truncate(new java.util.Date(), Calendar.DATE));
        new HRBaseServiceHelper(HIS).update(pending);
        ReportRelationServiceHelper.effectReportRel(HIS, HANDLER);
        assertEquals("1", history(later)[0].getString("datastatus"));
        assertEquals("1", load(EVENT, history(later)[0].getLong("ce")).getString("status"));
        assertNotNull(load("haos_reportingrelation", later.getLong("id")));
        assertNotNull(ReportRelationServiceHelper.queryReportRelHisByEffectTime(new java.util.Date(), later.getLong("id")));
        // A lookup at now finds the effected version, while one dated a day ahead is expected to
        // return null.
        assertNull(ReportRelationServiceHelper.queryReportRelHisByEffectTime(daysFromNow(1), later.getLong("id")));
    }

    @Test
    void deleteVoidsHistoryAndEventsAndRemovesTheRelation() {
        // No operate type is passed, yet the voided events are expected to carry "4". Both the
        // effective and the waiting relation have their history and events set to "-2".
        ReportRelationServiceHelper.deleteReportRelHis(new DynamicObject[]{now, later}, HIS, HANDLER);
        assertNull(load("haos_reportingrelation", now.getLong("id")));
        for (DynamicObject relation : new DynamicObject[]{now, later}) {
            DynamicObject his = history(relation)[0];
            assertEquals("-2", his.getString("datastatus"));
            DynamicObject event = load(EVENT, his.getLong("ce"));
            assertEquals("-2", event.getString("status"));
            assertEquals("4", event.getString("operatetype"));
        }
    }

    @Test
    void changeRecordsArePendingOrEffectiveByEnableDate() {
        // One change record per relation with type "3". Sorted by datastatus descending, the due
        // relation's effective record ("1") comes first and the waiting one ("0") second. Operator
        // "1001" and the role are also expected on the record.
        ReportRelationServiceHelper.saveRelaitionRed("3", new DynamicObject[]{now, later});
        DynamicObject[] records = new HRBaseServiceHelper("haos_reportrelred").query("", new QFilter[0], "datastatus desc");
        assertEquals(2, records.length);
        assertEquals(now.getLong("id"), records[0].getLong("relation.id"));
        assertEquals("1", records[0].getString("datastatus"));
        assertEquals("0", records[1].getString("datastatus"));
        assertEquals("3", records[1].getString("operatetype"));
        assertEquals("1001", records[1].getString("operator"));
        assertEquals(5001L, records[1].getLong("role.id"));
    }
}
