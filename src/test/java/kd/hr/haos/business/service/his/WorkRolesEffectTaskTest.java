/*
 * Checks WorkRolesEffectTask, which makes pending role and reporting-relation history take effect.
 * The setup saves a new role and a new relation through their history services with tomorrow's
 * date, so each is left as exactly one pending history row. It then moves the bsed of both rows
 * back to yesterday so the task treats them as due. One test checks that both become effective and
 * that their events are closed. The other test drops the relation table so the relation part
 * fails, and checks that the role part is rolled back with it.
 */
package kd.hr.haos.business.service.his;

import static kd.hr.haos.TestData.daysFromNow;
import static kd.hr.haos.TestData.load;
import static kd.hr.haos.business.service.his.WorkRolesHisServiceTest.newRole;
import static kd.hr.haos.TestData.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.hr.haos.TestData;
import kd.hr.haos.business.service.reportrelation.ReportRelationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorkRolesEffectTaskTest {
    /**
     * The history handler class is passed by name when the relation's history is saved.
     */
    private static final String HANDLER = "kd.hr.haos.business.service.his.facade.ReportRelCommonTimeSeqAttachService";

    private DynamicObject role;
    private DynamicObject relation;

    /** A new role and a new reporting relation, both scheduled for tomorrow, then made due by moving bsed back. */
    @BeforeEach
    void duePendingHistory() {
        TestData.reset();
        // With a start date of tomorrow, operation "2" leaves the role only as pending history and
        // does not write it to haos_workroles.
        role = newRole("N1", 301L, daysFromNow(1));
        new WorkRolesHisService().saveChange("2", role);
        relation = new HRBaseServiceHelper("haos_reportingrelation").generateEmptyDynamicObject();
        relation.set("role", role.getLong("id"));
        relation.set("reportingtype", 1010L);
        relation.set("enable", "1");
        relation.set("enabledate", daysFromNow(1));
        ReportRelationServiceHelper.saveReportRelHis(Collections.singletonList(relation), "2",
                "haos_reportrelopevent", "haos_reportrelhis", HANDLER);
        // Each history entity must hold exactly one pending row before it is backdated; otherwise
        // the setup fails here.
        for (String his : new String[]{"haos_workroleshis", "haos_reportrelhis"}) {
            DynamicObject[] pending = rows(his, new QFilter("datastatus", "=", "0"));
            assertEquals(1, pending.length);
            // Setting bsed to yesterday is what makes the task pick up the row as due.
            pending[0].set("bsed", daysFromNow(-1));
            new HRBaseServiceHelper(his).update(pending);
        }
    }

    @Test
    void dueRoleAndRelationHistoryBecomesEffective() {
        // The task runs with the current request context and no parameters.
        new WorkRolesEffectTask().execute(RequestContext.get(), Collections.emptyMap());
        assertEquals("1", load("haos_workroles", role.getLong("id")).getString("enable"));
        assertEquals(role.getLong("id"), load("haos_reportingrelation", relation.getLong("id")).getLong("role.id"));
        assertEquals(0, rows("haos_workroleshis", new QFilter("datastatus", "=", "0")).length);
        assertEquals(0, rows("haos_reportrelhis", new QFilter("datastatus", "=", "0")).length);
        // The role's operation event moves to status "1" once its history has taken effect.
        assertEquals("1", rows("haos_workroles_opevent")[0].getString("status"));
        // The relation no longer has any event waiting to take effect.
        assertEquals(0, ReportRelationServiceHelper.queryWaitEffectEventBySourceBo(
                Collections.singletonList(relation.getLong("id")), "haos_reportrelopevent").length);
    }

    @Test
    void failingRelationPartRollsBackTheRolePart() throws Exception {
        // Dropping the relation table makes the relation write fail inside the task.
        DB.getConnection().createStatement().execute("DROP TABLE t_haos_reportingrelation");
        new WorkRolesEffectTask().execute(RequestContext.get(), Collections.emptyMap());
        // The role is still absent, its history row stays pending and its event stays at status
        // "0", so the role's changes were undone along with the failed relation part.
        assertNull(load("haos_workroles", role.getLong("id")));
        assertEquals(1, rows("haos_workroleshis", new QFilter("datastatus", "=", "0")).length);
        assertEquals("0", rows("haos_workroles_opevent")[0].getString("status"));
    }
}
