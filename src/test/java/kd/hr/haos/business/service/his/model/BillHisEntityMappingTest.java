/*
 * Checks how BillHisEntityMapping turns a department change bill and the history rows of its child
 * orgs into before rows, after rows, moved rows, an old-to-new org id map, reference records and
 * moved-org statuses. The fixture saves orgs 100 and 200, gives the mapping a bill and four
 * children, and calls initializeChildren. The getters then read what that call built. Tests that
 * swap the bill or the children call initializeChildren again before reading.
 */
package kd.hr.haos.business.service.his.model;

import static kd.hr.haos.TestData.daysFromNow;
import static kd.hr.haos.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.haos.TestData;
import kd.hr.haos.business.service.his.utils.OrgBillConvertHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.history.model.EntityHisDynamicObjectModel;
import kd.hr.hbp.common.history.model.HistoryObjectInfoMdoel;
import kd.hr.hbp.common.util.HRDateTimeUtils;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BillHisEntityMappingTest {
    /**
     * Two days ahead. The before rows and reference records are expected to carry this exact date,
     * and the root's number is expected to end with it as yyyy-MM-dd.
     */
    private final Date effectDate = daysFromNow(2);
    private BillHisEntityMapping mapping;

    /**
     * A change bill on department 301 (type standard 1040) with its child 401, a moved child 402
     * (enable "2") and a child 403 without enable.
     */
    @BeforeEach
    void billAndChildren() {
        TestData.reset();
        TestData.orgTypes();
        // Ids 100 and 200 are the bill's parent and company, which the assertions expect back as
        // parent.id 100 and company.id 200.
        save("haos_adminorg", 100L, "name", "集团");
        save("haos_adminorg", 200L, "name", "公司");
        mapping = new BillHisEntityMapping();
        mapping.setBillDy(bill(14L));
        // 301 is the bill's own org under 200, and 401 to 403 hang under 301. The tests expect the
        // change map to hold only 301 and 401, 402 (enable "2") to land in the moved list, and 403
        // (enable null) in neither.
        mapping.setChildrenList(Arrays.asList(child(301L, "1", 200L), child(401L, "1", 301L), child(402L, "2", 301L),
                child(403L, null, 301L)));
        // Runs after both setters because it reads the bill and the children list. Every list and
        // map the tests check is produced by this call.
        mapping.initializeChildren(new OrgBillConvertHelper());
    }

    /**
     * Builds an unsaved bill for org 301 with parent 100, company 200 and number D1. Only the org
     * type varies: 14 here in the fixture, 12 in otherRootTypeTakesOnlyTheBillsParent.
     */
    private DynamicObject bill(long orgType) {
        DynamicObject bill = new HRBaseServiceHelper("haos_adminorgbill").generateEmptyDynamicObject();
        bill.set("adminorg", 301L);
        bill.set("adminorgtype", orgType);
        bill.set("company", 200L);
        bill.set("parent", 100L);
        bill.set("number", "D1");
        bill.set("name", "新研发部");
        bill.set("effectdate", effectDate);
        return bill;
    }

    /**
     * Wraps one org history row in a model whose map is keyed by the entity name. Number and name
     * derive from the id, so 401 gives "N401" and "组织401", which rowOf and the assertions look
     * for.
     */
    private static EntityHisDynamicObjectModel child(long org, String enable, long parent) {
        DynamicObject his = new HRBaseServiceHelper("haos_adminorghis").generateEmptyDynamicObject();
        his.set("bo", org);
        his.set("number", "N" + org);
        his.set("name", "组织" + org);
        his.set("enable", enable);
        his.set("parent", parent);
        Map<String, DynamicObject> rows = new HashMap<>();
        rows.put("haos_adminorghis", his);
        EntityHisDynamicObjectModel model = new EntityHisDynamicObjectModel();
        model.setEntityHisDynMap(rows);
        return model;
    }

    /**
     * Matches by prefix because the root's number gets the date appended, so "D1" still finds it.
     * get() throws if no row matches, which fails the test.
     */
    private static DynamicObject rowOf(List<DynamicObject> rows, String number) {
        return rows.stream().filter(row -> row.getString("number").startsWith(number)).findFirst().get();
    }

    @Test
    void childrenSplitIntoBeforeAfterAndMoved() {
        List<DynamicObject> before = mapping.getBeforeBillOfOrgList();
        assertEquals(2, before.size());
        // Before rows are disabled ("0") and dated with the bill's effect date.
        assertEquals("0", before.get(0).getString("enable"));
        assertEquals(effectDate, before.get(0).getDate("effectdate"));

        Map<Long, Long> changes = mapping.getOrgChangeMap();
        assertEquals(2, changes.size());
        // The new id given to 301. The root row, the child 401 and the moved 402 must all point at
        // it.
        long newRoot = changes.get(301L);
        List<DynamicObject> after = mapping.getAfterBillOfOrgList();
        DynamicObject root = rowOf(after, "D1");
        // The root takes the bill's number plus the effect date, and the bill's name and parent,
        // not the values of child 301.
        assertEquals("D1" + HRDateTimeUtils.format(effectDate, "yyyy-MM-dd"), root.getString("number"));
        assertEquals("新研发部", root.getString("name"));
        assertEquals(100L, root.getLong("parent.id"));
        assertEquals(newRoot, root.getLong("adminorg.id"));
        DynamicObject child = rowOf(after, "N401");
        // 401 is replaced by its new id from the change map, moved under the new root, and given
        // the bill's company 200, while its own name stays.
        assertEquals(changes.get(401L).longValue(), child.getLong("adminorg.id"));
        assertEquals(newRoot, child.getLong("parent.id"));
        assertEquals(200L, child.getLong("company.id"));
        assertEquals("组织401", child.getString("name"));

        // 402 keeps its old id; only its parent switches to the new root and its company to 200.
        DynamicObject moved = mapping.getMoveBillOfOrgList().get(0);
        assertEquals(1, mapping.getMoveBillOfOrgList().size());
        assertEquals(402L, moved.getLong("adminorg.id"));
        assertEquals(newRoot, moved.getLong("parent.id"));
        assertEquals(200L, moved.getLong("company.id"));
    }

    @Test
    void otherRootTypeTakesOnlyTheBillsParent() {
        // With org type 12 instead of 14, the root row keeps the child's own name and takes only
        // the bill's parent. Company reads 0, the value for an unset reference.
        mapping.setBillDy(bill(12L));
        mapping.initializeChildren(new OrgBillConvertHelper());
        DynamicObject root = rowOf(mapping.getAfterBillOfOrgList(), "N301");
        assertEquals("组织301", root.getString("name"));
        assertEquals(100L, root.getLong("parent.id"));
        assertEquals(0L, root.getLong("company.id"));
    }

    @Test
    void referenceRecordsStatusesAndMoveModels() {
        // One reference record per change-map entry. Each links an old org to its new id and
        // carries the effect date.
        List<DynamicObject> refs = mapping.getOrgRefRecords();
        assertEquals(2, refs.size());
        DynamicObject ref = refs.stream().filter(r -> r.getLong("oldorg.id") == 301L).findFirst().get();
        assertEquals(mapping.getOrgChangeMap().get(301L).longValue(), ref.getLong("neworg.id"));
        assertEquals(effectDate, ref.getDate("effectdate"));

        Map<Long, String> statuses = new HashMap<>();
        statuses.put(301L, "C");
        statuses.put(999L, "A");
        // 999 is not in the change map and is expected to be dropped. 301's status "C" comes back
        // keyed by 301's new id.
        mapping.setOrgAndStatusMap(statuses);
        assertEquals(Collections.singletonMap(mapping.getOrgChangeMap().get(301L), "C"), mapping.getMovedAdminOrgStatus());

        DynamicObject event = new HRBaseServiceHelper("haos_orgbillchgevent").generateEmptyDynamicObject();
        // One model per moved row. The test expects the event object and the moved row to be
        // passed through as the same instances, not copies.
        List<HistoryObjectInfoMdoel> models = mapping.convetToMoveHistoryObjectInfoMdoel(event, "effectdate");
        assertEquals(1, models.size());
        assertSame(event, models.get(0).getEventDynObj());
        assertSame(mapping.getMoveBillOfOrgList().get(0), models.get(0).getModifiedDynObj());
    }

    @Test
    void noChildrenOfAKindGiveEmptyLists() {
        // A single child 501 under parent 0, so 301 is no longer among the children. The test
        // expects no moved rows, an empty model list even with a null event, and no change entry
        // for 301.
        mapping.setChildrenList(Collections.singletonList(child(501L, "1", 0L)));
        mapping.initializeChildren(new OrgBillConvertHelper());
        assertTrue(mapping.getMoveBillOfOrgList().isEmpty());
        assertTrue(mapping.convetToMoveHistoryObjectInfoMdoel(null, "effectdate").isEmpty());
        assertNull(mapping.getOrgChangeMap().get(301L));
    }
}
