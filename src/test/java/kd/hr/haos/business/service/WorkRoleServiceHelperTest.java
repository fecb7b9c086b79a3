/*
 * Checks the lookup and write methods of WorkRoleServiceHelper against data that TestData resets
 * and refills before each test. The setup stores company 200 with departments 301 and 302, three
 * work roles, two positions and one reporting relation from role 5001 to role 5000. The first test
 * reads through the lookup methods and checks ids, nulls and zero results. The second test creates
 * and moves reporting relations and inspects the history rows they leave. The last test passes one
 * role through saveWorkRolesHis with a series of operation codes.
 */
package kd.hr.haos.business.service;

import static kd.hr.haos.TestData.daysFromNow;
import static kd.hr.haos.TestData.load;
import static kd.hr.haos.TestData.rows;
import static kd.hr.haos.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.haos.TestData;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorkRoleServiceHelperTest {
    /**
     * A date ten days in the past that is used as the start date of roles 5001 and 5002 and as the
     * enable date of relation 7001, so a relation created from role 5002 can be compared to it
     * exactly.
     */
    private final Date started = daysFromNow(-10);

    /** Company 200 with main role 5000; department 301 with main role 5001 reporting to 5000, and normal role 5002. */
    @BeforeEach
    void roles() {
        TestData.reset();
        save("haos_adminorg", 200L, "name", "公司", "company", 200L);
        save("haos_adminorg", 301L, "name", "研发部", "parent", 200L, "company", 200L);
        // Department 302 gets no roles, so main-role lookups for it return nothing and it is
        // skipped in batch lookups.
        save("haos_adminorg", 302L, "name", "市场部", "parent", 200L, "company", 200L);
        // Role 5000 has no orgtype or startdate, unlike the department roles below.
        save("haos_workroles", 5000L, "number", "P", "adminorg", 200L, "roletype", 1010L, "mainpeoincharge", true,
                "enable", "1", "position", 8000L);
        save("haos_workroles", 5001L, "number", "R", "adminorg", 301L, "roletype", 1010L, "mainpeoincharge", true,
                "enable", "1", "position", 8001L, "orgtype", 1010L, "startdate", started);
        save("haos_workroles", 5002L, "number", "N", "adminorg", 301L, "roletype", 1020L, "enable", "1",
                "orgtype", 1010L, "startdate", started);
        save("hbss_position", 8000L, "name", "总经理岗", "workrole", 5000L);
        save("hbss_position", 8001L, "name", "研发经理岗", "workrole", 5001L);
        // Role 5001 is saved without a parentrole field, yet the lookup test expects parent role
        // 5000 on it; this relation is the only stored link between the two roles.
        save("haos_reportingrelation", 7001L, "role", 5001L, "parent", 5000L, "reportingtype", 1010L,
                "adminorg", 301L, "enable", "1", "enabledate", started);
    }

    @Test
    void roleLookUps() {
        // Role 5001 is the only role of 301 with mainpeoincharge set, so it is the main charge
        // role of that department.
        DynamicObject main = WorkRoleServiceHelper.getMainChargeRoleByOrgId(301L);
        assertEquals(5001L, main.getLong("id"));
        assertEquals(5000L, main.getLong("parentrole.id"));
        // Role 5002 is a normal role of department 301, so its main charge role is the main role
        // of that same department, 5001.
        assertEquals(5001L, WorkRoleServiceHelper.getMainChargeRoleByRoleId(5002L).getLong("id"));
        // An unknown role id and an org with no roles both yield null rather than an exception.
        assertNull(WorkRoleServiceHelper.getMainChargeRoleByRoleId(9999L));
        assertNull(WorkRoleServiceHelper.getMainChargeRoleByOrgId(302L));
        // Three orgs are asked for but only two results come back, because 302 has no main role.
        assertEquals(2, WorkRoleServiceHelper.getMainChargeRoleByOrgIds(Arrays.asList(200L, 301L, 302L)).length);
        assertEquals(2, WorkRoleServiceHelper.getRolesById(Arrays.asList(5000L, 5002L)).length);
        assertEquals(301L, WorkRoleServiceHelper.getOrgIdByRoleId(5002L));
        // A missing role yields 0L here, not null.
        assertEquals(0L, WorkRoleServiceHelper.getOrgIdByRoleId(9999L));
        assertEquals("N", WorkRoleServiceHelper.getRoleByRoleId(5002L).getString("number"));
        assertEquals(5001L, WorkRoleServiceHelper.getRoleIdByPositionId(8001L));
        assertEquals(0L, WorkRoleServiceHelper.getRoleIdByPositionId(9999L));
        // Position 9999 maps to no role and is dropped, leaving the roles of 8000 and 8001 in
        // input order.
        assertEquals(Arrays.asList(5000L, 5001L), WorkRoleServiceHelper.getRoleIdsByPositionIds(Arrays.asList(8000L, 8001L, 9999L)));
        // Only role 5002 is returned, because it is the one role of 301 without mainpeoincharge.
        DynamicObject[] notMain = WorkRoleServiceHelper.getNotMainChargeRoleByOrgId(301L);
        assertEquals(1, notMain.length);
        assertEquals(5002L, notMain[0].getLong("id"));
        assertEquals(8001L, WorkRoleServiceHelper.getPositionByRoleId(5001L).getLong("id"));
        // Role 5002 was saved without a position, so no position is found.
        assertNull(WorkRoleServiceHelper.getPositionByRoleId(5002L));
        assertEquals(8001L, WorkRoleServiceHelper.getDutyPositionByRoleId(5001L).getLong("position.id"));
        assertEquals(true, WorkRoleServiceHelper.getInfoByRoleId(Collections.singletonList(5001L))[0].getBoolean("mainpeoincharge"));
        assertEquals(2, WorkRoleServiceHelper.getAllRoleByOrgId(301L).length);
        // Relation 7001 is stored with enable "1", so asking for enable "0" finds nothing.
        assertNull(WorkRoleServiceHelper.getRepRelByRoleIdAndEnable(5001L, "0"));
    }

    @Test
    void relationIsCreatedAndModifiedFromRoles() {
        DynamicObject normal = load("haos_workroles", 5002L);
        // Creates an enabled relation from normal role 5002 to parent 5001. The checks below
        // expect the parent's org 301 as parentadmin, the org's company 200, the parent's position
        // 8001 and the child role's start date as the enable date.
        WorkRoleServiceHelper.createNewReportingRelation(normal, null, load("haos_workroles", 5001L), "1");
        DynamicObject created = WorkRoleServiceHelper.getRepRelByRoleIdAndEnable(5002L, "1");
        assertEquals(5001L, created.getLong("parent.id"));
        assertEquals(301L, created.getLong("adminorg.id"));
        assertEquals(301L, created.getLong("parentadmin.id"));
        assertEquals(200L, created.getLong("company.id"));
        assertEquals(8001L, created.getLong("parentposition.id"));
        assertEquals(started, created.getDate("enabledate"));
        // The created relation also gets a history row, and that row is already effective with
        // datastatus "1".
        assertEquals("1", rows("haos_reportrelhis", new QFilter("bo", "=", created.getLong("id")))[0].getString("datastatus"));
        // Nothing is made without a parent.
        WorkRoleServiceHelper.createNewReportingRelation(load("haos_workroles", 5000L), null, null, "1");
        // Only relation 7001 and the one created for 5002 exist.
        assertEquals(2, rows("haos_reportingrelation").length);

        // The move to 302 is made only on the loaded object and is never saved; the relation takes
        // the new org from this object and takes parentadmin 200 and parentposition 8000 from the
        // new parent 5000.
        DynamicObject moved = load("haos_workroles", 5001L);
        moved.set("adminorg", 302L);
        WorkRoleServiceHelper.modifyReportingRelations(load("haos_reportingrelation", 7001L), moved, load("haos_workroles", 5000L));
        DynamicObject modified = load("haos_reportingrelation", 7001L);
        assertEquals(302L, modified.getLong("adminorg.id"));
        assertEquals(200L, modified.getLong("parentadmin.id"));
        assertEquals(8000L, modified.getLong("parentposition.id"));
        // Exactly one history row for 7001 is expected after the modification.
        assertEquals(1, rows("haos_reportrelhis", new QFilter("bo", "=", 7001L)).length);
    }

    @Test
    void roleOperationsWriteTheRoles() {
        // Codes seen here: "1" saves the new role, "3" saves a change, "5" enables, "6" disables,
        // "7" leaves the stored role unchanged and "4" deletes it.
        DynamicObject role = new HRBaseServiceHelper("haos_workroles").generateEmptyDynamicObject();
        role.set("number", "NEW");
        WorkRoleServiceHelper.saveWorkRolesHis("1", role);
        role.set("name", "新角色");
        WorkRoleServiceHelper.saveWorkRolesHis("3", role);
        assertEquals("新角色", load("haos_workroles", role.getLong("id")).getString("name"));
        WorkRoleServiceHelper.saveWorkRolesHis("5", role);
        assertEquals("1", load("haos_workroles", role.getLong("id")).getString("enable"));
        WorkRoleServiceHelper.saveWorkRolesHis("6", role);
        assertEquals("0", load("haos_workroles", role.getLong("id")).getString("enable"));
        role.set("name", "未保存");
        WorkRoleServiceHelper.saveWorkRolesHis("7", role);
        assertEquals("新角色", load("haos_workroles", role.getLong("id")).getString("name"));
        WorkRoleServiceHelper.saveWorkRolesHis("4", role);
        assertNull(load("haos_workroles", role.getLong("id")));
    }
}
