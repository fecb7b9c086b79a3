/*
 * Checks WorkRolesHisService.saveChange for adding, changing, moving and deleting work roles,
 * which are split into effective and pending history by start date. The setup stores company 200
 * with departments 301 and 302, main role 5000 and role 5001 under it, and reporting relation 7001
 * between them. A change dated in the past is written to haos_workroles at once, while a future
 * one stays only as pending history. Moving a role to another org closes the old role and its
 * relation and creates a new role and relation. newRole is also used by WorkRolesEffectTaskTest.
 */
package kd.hr.haos.business.service.his;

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

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.haos.TestData;
import kd.hr.haos.business.service.WorkRoleServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorkRolesHisServiceTest {

    private final WorkRolesHisService service = new WorkRolesHisService();

    @BeforeEach
    void rolesOfTwoDepartments() {
        TestData.reset();
        // Department 301 and department 302 are both placed under company 200.
        TestData.orgTypes();
        TestData.org(200L, "公司", 0L, 12L, "1", "C", "001");
        TestData.org(301L, "研发部", 200L, 14L, "1", "C!D1", "001!001");
        TestData.org(302L, "市场部", 200L, 14L, "1", "C!D2", "001!002");
        save("haos_workroles", 5000L, "number", "P", "name", "总经理", "adminorg", 200L, "roletype", 1010L,
                "mainpeoincharge", true, "enable", "1", "startdate", daysFromNow(-30));
        // Role 5001 names 5000 as its parent role and is linked to it by relation 7001; the move
        // test expects the new relation to keep this parent.
        save("haos_workroles", 5001L, "number", "R", "name", "工程师", "adminorg", 301L, "parentrole", 5000L,
                "enable", "1", "startdate", daysFromNow(-30), "modifier", "1001");
        save("haos_reportingrelation", 7001L, "role", 5001L, "parent", 5000L, "reportingtype", 1010L,
                "adminorg", 301L, "enable", "1", "enabledate", daysFromNow(-30));
    }

    static DynamicObject newRole(String number, long orgId, Date startDate) {
        // Roles are built on haos_workroleslist, start disabled and have the same text as number
        // and name.
        DynamicObject role = new HRBaseServiceHelper("haos_workroleslist").generateEmptyDynamicObject();
        role.set("number", number);
        role.set("name", number);
        role.set("adminorg", orgId);
        role.set("enable", "0");
        role.set("modifier", "1001");
        role.set("startdate", startDate);
        return role;
    }

    @Test
    void newRoleDueNowIsSavedAndScheduledOneIsPending() {
        DynamicObject now = newRole("N1", 301L, daysFromNow(-1));
        DynamicObject later = newRole("N2", 301L, daysFromNow(3));
        // One role is dated yesterday and one is dated three days ahead, so the same call treats
        // one as due and the other as scheduled.
        service.saveChange("2", now, later);

        DynamicObject saved = load("haos_workroles", now.getLong("id"));
        assertEquals("N1", saved.getString("number"));
        // The due role is stored with the enable value "0" it was given. The scheduled role is not
        // stored, yet its in-memory enable is set to "1".
        assertEquals("0", saved.getString("enable"));
        assertNull(load("haos_workroles", later.getLong("id")));
        assertEquals("1", later.getString("enable"));

        // getSEDataHis returns only pending history, so only the scheduled role's row is found.
        DynamicObject[] pending = WorkRolesHisService.getSEDataHis(Arrays.asList(now.getLong("id"), later.getLong("id")));
        assertEquals(1, pending.length);
        assertEquals(later.getLong("id"), pending[0].getLong("bo"));
        DynamicObject his = rows("haos_workroleshis", new QFilter("bo", "=", now.getLong("id")))[0];
        assertEquals("1", his.getString("datastatus"));
        // The due role's history is effective and is flagged as a new business object.
        assertTrue(his.getBoolean("isnewbo"));
        // The history row's ce field points to the operation event, which records operation "2",
        // status "1" and the role as its source.
        DynamicObject event = load("haos_workroles_opevent", his.getLong("ce"));
        assertEquals("2", event.getString("operatetype"));
        assertEquals("1", event.getString("status"));
        assertEquals(now.getLong("id"), event.getLong("sourcebo"));

        // isOverlap gives true for the role that was stored and false for the one that is only
        // pending.
        assertTrue(service.isOverlap(now));
        assertFalse(service.isOverlap(later));
    }

    @Test
    void changedRoleKeepsItsIdAndScheduledChangeWaits() {
        DynamicObject role = load("haos_workroleslist", 5001L);
        role.set("name", "高级工程师");
        role.set("startdate", daysFromNow(-1));
        // A past-dated change is applied in place, and role 5001 keeps its id.
        service.saveChange("3", role);
        assertEquals("高级工程师", load("haos_workroles", 5001L).getString("name"));

        role.set("name", "首席工程师");
        role.set("startdate", daysFromNow(5));
        // A future-dated change leaves the stored name as it was and adds one pending row, which
        // is not flagged as a new business object because role 5001 already exists.
        service.saveChange("3", role);
        assertEquals("高级工程师", load("haos_workroles", 5001L).getString("name"));
        DynamicObject[] pending = WorkRolesHisService.getSEDataHis(Collections.singletonList(5001L));
        assertEquals(1, pending.length);
        assertFalse(rows("haos_workroleshis", new QFilter("bo", "=", 5001L), new QFilter("datastatus", "=", "0"))[0].getBoolean("isnewbo"));
    }

    @Test
    void roleMovedToAnotherOrgBecomesANewRoleWithItsReportingRelation() {
        DynamicObject role = load("haos_workroleslist", 5001L);
        role.set("adminorg", 302L);
        role.set("startdate", daysFromNow(-1));
        // Changing the org with a past start date does not update 5001 in place. The old role is
        // disabled and stays in 301, and a new role is made in 302.
        service.saveChange("3", role);

        DynamicObject old = load("haos_workroles", 5001L);
        assertEquals("0", old.getString("enable"));
        assertEquals(301L, old.getLong("adminorg.id"));
        DynamicObject[] moved = rows("haos_workroles", new QFilter("adminorg", "=", 302L));
        assertEquals(1, moved.length);
        // The new role's number is the old number "R" followed by the formatted start date.
        assertEquals("R" + kd.hr.hbp.common.util.HRDateTimeUtils.formatDate(daysFromNow(-1)), moved[0].getString("number"));

        // The new role's relation keeps the old parent 5000 and takes org 302 and parentadmin 200,
        // the parent's org.
        DynamicObject newRel = WorkRoleServiceHelper.getRepRelByRoleIdAndEnable(moved[0].getLong("id"), "1");
        assertEquals(5000L, newRel.getLong("parent.id"));
        assertEquals(302L, newRel.getLong("adminorg.id"));
        assertEquals(200L, newRel.getLong("parentadmin.id"));
        // The old role's relation is closed.
        assertTrue(load("haos_reportingrelation", 7001L).getDate("disabledate") != null);
        // Closing relation 7001 leaves exactly one history row for it.
        assertEquals(1, rows("haos_reportrelhis", new QFilter("bo", "=", 7001L)).length);
    }

    @Test
    void deletedRoleIsGoneWithItsHistoryLogicallyDeleted() {
        DynamicObject role = newRole("N1", 301L, daysFromNow(-1));
        service.saveChange("2", role);
        // Operation "4" removes the role that operation "2" just saved and sets its history
        // datastatus to "-2" rather than removing the row.
        service.saveChange("4", role);
        assertNull(load("haos_workroles", role.getLong("id")));
        assertEquals("-2", rows("haos_workroleshis", new QFilter("bo", "=", role.getLong("id")))[0].getString("datastatus"));
    }
}
