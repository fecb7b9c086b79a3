/*
 * Tests the person–role relation helper. Live rows in haos_personrolerel are mirrored by
 * haos_personrolerelhis rows with the same ids. Setup gives role 5 the persons 100 and 101, with
 * dep-emp ids 900 and 901. The tests add relations by role list; end them by row, role, role list
 * or dep-emp; check that a failing history table leaves the live rows as they were; re-index
 * history; and read persons, parents and main-charge holders.
 */
package kd.hr.haos.business.service;

import static kd.hr.haos.TestData.daysFromNow;
import static kd.hr.haos.TestData.load;
import static kd.hr.haos.TestData.rows;
import static kd.hr.haos.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.hr.haos.TestData;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PersonRoleRelServiceHelperTest {
    /**
     * Five days back, so relations added with this start date are already in force.
     */
    private final Date start = daysFromNow(-5);

    /** Role 5 (main charge of org 200) held by persons 100 and 101; roles 11 and 12 report to role 5. */
    @BeforeEach
    void relations() {
        TestData.reset();
        save("hr_person", 100L, "number", "P2", "name", "张三");
        save("hr_person", 101L, "number", "P1", "name", "李四");
        save("hr_person", 102L, "number", "P3", "name", "王五");
        // Role 5 is the main-charge role of org 200. Roles 11 and 12 report to it under reporting
        // type 1010.
        save("haos_workroles", 5L, "adminorg", 200L, "mainpeoincharge", true, "enable", "1");
        save("haos_workroles", 11L, "adminorg", 301L, "enable", "1");
        save("haos_workroles", 12L, "adminorg", 301L, "enable", "1");
        save("haos_reportingrelation", 7011L, "role", 11L, "parent", 5L, "enable", "1", "reportingtype", 1010L);
        save("haos_reportingrelation", 7012L, "role", 12L, "parent", 5L, "enable", "1", "reportingtype", 1010L);
        // Person 100 gets source "1" and person 101 gets a null source.
        PersonRoleRelServiceHelper.addNewRelations(5L, Arrays.asList(person(100L, 900L, "1"), person(101L, 901L, null)), start);
    }

    /**
     * Builds the map that addNewRelations reads for each person, with the keys person, depemp and
     * source.
     */
    private static Map<String, Object> person(long personId, long depEmpId, String source) {
        Map<String, Object> person = new HashMap<>();
        person.put("person", personId);
        person.put("depemp", depEmpId);
        person.put("source", source);
        return person;
    }

    private static long rowOf(long personId, long roleId) {
        // Returns the first relation of that person on that role, and throws
        // ArrayIndexOutOfBoundsException when there is none.
        return rows("haos_personrolerel", new QFilter("person", "=", personId), new QFilter("role", "=", roleId))[0].getLong("id");
    }

    @Test
    void addedRelationsAreMirroredInHistoryWithTheSameIds() {
        // Adding one person to two roles gives 4 live rows, two of them from setup.
        PersonRoleRelServiceHelper.addNewRelations(Arrays.asList(11L, 12L), person(102L, 902L, null), start);
        DynamicObject[] live = rows("haos_personrolerel");
        assertEquals(4, live.length);
        for (DynamicObject row : live) {
            DynamicObject his = load("haos_personrolerelhis", row.getLong("id"));
            assertEquals(row.getLong("person.id"), his.getLong("person.id"));
            // Each history row gets index 999, is marked effective and ends on 2199-12-31.
            assertEquals(999, his.getInt("index"));
            assertTrue(his.getBoolean("iseffective"));
            assertEquals("2199-12-31", kd.hr.hbp.common.util.HRDateTimeUtils.formatDate(his.getDate("enddate")));
        }
        // The single-role overload stores the source as given, so null stays null. The list
        // overload stores an empty string when the map holds null.
        assertEquals("1", load("haos_personrolerel", rowOf(100L, 5L)).getString("source"));
        assertNull(load("haos_personrolerel", rowOf(101L, 5L)).getString("source"));
        assertEquals("", load("haos_personrolerel", rowOf(102L, 11L)).getString("source"));
        assertEquals(start, load("haos_personrolerel", rowOf(102L, 12L)).getDate("startdatetime"));
    }

    @Test
    void relationsEndByRowRoleRolesOrPerson() {
        PersonRoleRelServiceHelper.addNewRelations(Arrays.asList(11L, 12L), person(102L, 902L, null), start);
        Long row = rowOf(100L, 5L);
        // The live row is removed. getRelationsByRowIds still returns it, marked not effective.
        PersonRoleRelServiceHelper.deleteRelationsByRowIds(new Long[]{row});
        assertNull(load("haos_personrolerel", row));
        DynamicObjectCollection read = PersonRoleRelServiceHelper.getRelationsByRowIds(new Long[]{row, rowOf(101L, 5L)});
        assertEquals(2, read.size());
        assertFalse(read.stream().filter(rel -> rel.getLong("id") == row).findFirst().get().getBoolean("iseffective"));

        Date end = daysFromNow(3);
        long row101 = rowOf(101L, 5L);
        // Ending by role and person removes the live row and writes the given end date into its
        // history row.
        PersonRoleRelServiceHelper.deleteRelation(5L, 101L, "person", end);
        assertNull(load("haos_personrolerel", row101));
        assertEquals(end, load("haos_personrolerelhis", row101).getDate("enddate"));
        long row11 = rowOf(102L, 11L);
        PersonRoleRelServiceHelper.deleteRelations(Collections.singletonList(11L), 102L, "person", end);
        assertNull(load("haos_personrolerel", row11));
        assertEquals(1, rows("haos_personrolerel").length);
        // An empty role list with the key depemp ends every relation of dep-emp 902, here the last
        // row, on role 12. After that, no history row is effective.
        PersonRoleRelServiceHelper.deleteRelations(Collections.emptyList(), 902L, "depemp", end);
        assertEquals(0, rows("haos_personrolerel").length);
        assertEquals(0, rows("haos_personrolerelhis", new QFilter("iseffective", "=", Boolean.TRUE)).length);
        PersonRoleRelServiceHelper.addNewRelations(5L, Collections.singletonList(person(100L, 900L, null)), start);
        // A null role id still removes person 100's only relation.
        PersonRoleRelServiceHelper.deleteRelation(null, 100L, "person", end);
        assertEquals(0, rows("haos_personrolerel").length);
    }

    @Test
    void aFailedHistoryWriteLeavesTheLiveRowsAsTheyWere() {
        List<Long> before = Arrays.asList(rowOf(100L, 5L), rowOf(101L, 5L));
        // With the history table dropped, each history write fails. The final assertion expects
        // the two setup rows unchanged after all five calls, with no new live row kept and neither
        // setup row removed.
        DB.execute("DROP TABLE t_haos_personrolerelhis", null);
        PersonRoleRelServiceHelper.addNewRelations(5L, Collections.singletonList(person(102L, 902L, null)), start);
        PersonRoleRelServiceHelper.addNewRelations(Arrays.asList(11L, 12L), person(102L, 902L, null), start);
        PersonRoleRelServiceHelper.deleteRelationsByRowIds(new Long[]{before.get(0)});
        PersonRoleRelServiceHelper.deleteRelation(5L, 100L, "person", start);
        PersonRoleRelServiceHelper.deleteRelations(Collections.singletonList(5L), 101L, "person", start);
        assertEquals(before, sorted(Arrays.stream(rows("haos_personrolerel")).map(row -> row.getLong("id")).collect(Collectors.toList())));
    }

    @Test
    void reindexTouchesOnlyEffectiveHistory() {
        long row = rowOf(100L, 5L);
        // Sets index 1 on the effective history row.
        PersonRoleRelServiceHelper.syncUpdateRelationsToHisByRowId(row, 1);
        assertEquals(1, load("haos_personrolerelhis", row).getInt("index"));
        PersonRoleRelServiceHelper.syncDeleteRelationsToHisByRowIds(new Long[]{row});
        // After the history row is ended, a re-index to 7 leaves its index at 1.
        PersonRoleRelServiceHelper.syncUpdateRelationsToHisByRowId(row, 7);
        assertEquals(1, load("haos_personrolerelhis", row).getInt("index"));
    }

    @Test
    void readsByRolePersonAndOrg() {
        assertEquals(Arrays.asList(100L, 101L), sorted(PersonRoleRelServiceHelper.getPersonIdsByRoleId(5L)));
        assertEquals(Arrays.asList(900L, 901L), sorted(PersonRoleRelServiceHelper.getDepEmpIdsByRoleId(5L)));
        Map<Long, List<Long>> parents = PersonRoleRelServiceHelper.getParentPersonIdsByRoleIds(Arrays.asList(11L, 12L));
        assertEquals(Arrays.asList(100L, 101L), sorted(parents.get(11L)));
        assertEquals(Arrays.asList(100L, 101L), sorted(parents.get(12L)));
        // Role 5 reports to no role, so the map is empty.
        assertTrue(PersonRoleRelServiceHelper.getParentPersonIdsByRoleIds(Collections.singletonList(5L)).isEmpty());

        // Same index: by person number, so 李四 (P1) comes first; a smaller index comes before both.
        DynamicObject[] main = PersonRoleRelServiceHelper.getMainChargePeoByOrgId(Collections.singletonList(200L));
        assertEquals(Arrays.asList("李四", "张三"), Arrays.stream(main).map(rel -> rel.getString("person.name")).collect(Collectors.toList()));
        DynamicObject zhang = load("haos_personrolerel", rowOf(100L, 5L));
        zhang.set("index", 1);
        // updateOne stores index 1 for 张三, which puts him ahead of 李四.
        new kd.hr.hbp.business.servicehelper.HRBaseServiceHelper("haos_personrolerel").updateOne(zhang);
        main = PersonRoleRelServiceHelper.getMainChargePeoByOrgId(Collections.singletonList(200L));
        assertEquals("张三", main[0].getString("person.name"));

        // Persons 100 and 101 hold one relation each, so two rows come back.
        assertEquals(2, PersonRoleRelServiceHelper.getPersonRoleRelByPersonIds(Arrays.asList(100L, 101L)).length);
        DynamicObject[] byDepEmp = PersonRoleRelServiceHelper.getPersonRoleRelByDepEmpIds(Collections.singletonList(901L));
        // Dep-emp 901 belongs to person 101.
        assertEquals(101L, byDepEmp[0].getLong("person.id"));
    }

    private static List<Long> sorted(List<Long> ids) {
        return ids.stream().sorted().collect(Collectors.toList());
    }
}
