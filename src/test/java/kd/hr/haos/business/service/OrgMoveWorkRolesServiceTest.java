/*
 * Checks how OrgMoveWorkRolesService carries work roles along when orgs move. Before each test it
 * seeds two structure rows and eight roles: X's main role 5900, A's main role 5101 with five child
 * roles in different enable and source states, and B's main role 5201 with one child.
 * Cross-company moves are expected to copy enabled roles to the new org ids under date-suffixed
 * numbers, disable the originals, record old/new pairs, and move not-yet-enabled roles in place.
 * In-company moves are expected to re-parent default roles under the destination's main role.
 */
package kd.hr.haos.business.service;

import static kd.hr.haos.TestData.daysFromNow;
import static kd.hr.haos.TestData.load;
import static kd.hr.haos.TestData.rows;
import static kd.hr.haos.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.haos.TestData;
import kd.hr.haos.business.service.his.model.OrgMoveParamModel;
import kd.hr.hbp.common.util.HRDateTimeUtils;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OrgMoveWorkRolesServiceTest {
    /**
     * The effect date is tomorrow and is fixed for each test instance, so the exact-date
     * assertions below can match it.
     */
    private final Date effectDate = daysFromNow(1);

    /**
     * A (301, "C!A") and its child B (303, "C!A!B") move under X (500, main role 5900) as A' (401)
     * and B' (403).
     */
    @BeforeEach
    void orgsAndRoles() {
        TestData.reset();
        save("haos_adminstruct", 1301L, "adminorg", 301L, "longnumber", "C!A");
        save("haos_adminstruct", 1303L, "adminorg", 303L, "longnumber", "C!A!B");
        role(5900L, "XM", 500L, 1010L, 1010L, 0L, true, "1", 0L);
        role(5101L, "AM", 301L, 1010L, 1010L, 0L, true, "1", 0L);
        role(5102L, "AS", 301L, 0L, 0L, 1060L, false, "1", 5101L);
        role(5103L, "AN", 301L, 0L, 0L, 0L, false, "1", 5101L);
        role(5104L, "AU", 301L, 0L, 0L, 0L, false, "2", 5101L);
        role(5105L, "AD", 301L, 0L, 0L, 0L, false, "0", 5101L);
        role(5201L, "BM", 303L, 1010L, 1010L, 0L, true, "1", 5101L);
        role(5202L, "BN", 303L, 0L, 0L, 0L, false, "1", 5201L);
    }

    /**
     * The arguments are id, number, org, role template, role type, source type, main-charge flag,
     * enable value and parent role (0 for none). 1010 is the main-charge template and type, and
     * 1060 is the system source.
     */
    private static void role(long id, String number, long org, long template, long type, long source, boolean main,
                             String enable, long parent) {
        save("haos_workroles", id, "number", number, "adminorg", org, "roletemple", template, "roletype", type,
                "rolesourcetype", source, "mainpeoincharge", main, "enable", enable, "parentrole", parent);
    }

    @Test
    void crossCompanyMoveMakesNewVersionsUnderTheDestinations() {
        // B's move (303 to 403, under 401) is passed before A's (301 to 401, under 500). Both are
        // expected to land under the new ids.
        new OrgMoveWorkRolesService().handleWorkRolesCrossCom(
                new OrgMoveParamModel(303L, 403L, null, 401L, effectDate, false),
                new OrgMoveParamModel(301L, 401L, null, 500L, effectDate, true));

        String suffix = HRDateTimeUtils.formatDate(effectDate);
        // The new versions are found by the date suffix on their numbers, and the suffix is
        // stripped to key them by the old number. There are five: AM, AS, AN, BM and BN. AU and AD
        // are not copied.
        Map<String, DynamicObject> newRoles = Arrays.stream(rows("haos_workroles", new QFilter("number", "like", "%" + suffix)))
                .collect(Collectors.toMap(role -> role.getString("number").replace(suffix, ""), role -> role));
        assertEquals(5, newRoles.size());
        assertEquals(401L, newRoles.get("AM").getLong("adminorg.id"));
        // A's new main role hangs under X's main role 5900, and each other new role points at its
        // new parent.
        assertEquals(5900L, newRoles.get("AM").getLong("parentrole.id"));
        long newMain = newRoles.get("AM").getLong("id");
        assertEquals(newMain, newRoles.get("AS").getLong("parentrole.id"));
        assertEquals(newMain, newRoles.get("AN").getLong("parentrole.id"));
        assertEquals(newMain, newRoles.get("BM").getLong("parentrole.id"));
        assertEquals(403L, newRoles.get("BN").getLong("adminorg.id"));
        assertEquals(newRoles.get("BM").getLong("id"), newRoles.get("BN").getLong("parentrole.id"));
        assertEquals("1", newRoles.get("BN").getString("enable"));

        // The not-yet-enabled AU moves in place: it keeps its id, takes org 401, and gets the
        // effect date as its start.
        DynamicObject unusing = load("haos_workroles", 5104L);
        assertEquals(401L, unusing.getLong("adminorg.id"));
        assertEquals(effectDate, unusing.getDate("startdate"));
        // The five originals that were copied are disabled, and the already disabled AD stays on
        // 301.
        for (long original : new long[]{5101L, 5102L, 5103L, 5201L, 5202L}) {
            assertEquals("0", load("haos_workroles", original).getString("enable"));
        }
        assertEquals(301L, load("haos_workroles", 5105L).getLong("adminorg.id"));

        DynamicObject[] refs = rows("haos_workrolesrefred");
        // There is one reference row per copied role, five in all, and each carries the effect
        // date.
        assertEquals(5, refs.length);
        DynamicObject mainRef = rows("haos_workrolesrefred", new QFilter("oldrole", "=", 5101L))[0];
        assertEquals(newMain, mainRef.getLong("newrole.id"));
        assertEquals(effectDate, mainRef.getDate("startdate"));
    }

    @Test
    void notYetEnabledRolesMoveEvenWhereTheOrgHasNoEnabledRole() {
        // P (310) has only a not-yet-enabled role. Q (311) has an enabled main role and a
        // not-yet-enabled role.
        role(5301L, "PU", 310L, 0L, 0L, 0L, false, "2", 0L);
        role(5401L, "QM", 311L, 1010L, 1010L, 0L, true, "1", 5900L);
        role(5402L, "QU", 311L, 0L, 0L, 0L, false, "2", 5401L);
        new OrgMoveWorkRolesService().handleWorkRolesCrossCom(
                new OrgMoveParamModel(310L, 410L, null, 500L, effectDate, true),
                new OrgMoveParamModel(311L, 411L, null, 410L, effectDate, false));
        assertEquals(410L, load("haos_workroles", 5301L).getLong("adminorg.id"));
        assertEquals(411L, load("haos_workroles", 5402L).getLong("adminorg.id"));

        role(5302L, "PV", 310L, 0L, 0L, 0L, false, "2", 0L);
        // A single-model call also moves the not-yet-enabled PV.
        new OrgMoveWorkRolesService().handleWorkRolesCrossCom(new OrgMoveParamModel(310L, 420L, null, 500L, effectDate, true));
        assertEquals(420L, load("haos_workroles", 5302L).getLong("adminorg.id"));
    }

    @Test
    void inCompanyMoveReparentsDefaultRoles() {
        // AT has template 1010 and source 1060. AO has the same source but template 1020.
        save("haos_workroles", 5106L, "number", "AT", "adminorg", 301L, "roletemple", 1010L, "rolesourcetype", 1060L,
                "enable", "1", "parentrole", 5101L);
        save("haos_workroles", 5107L, "number", "AO", "adminorg", 301L, "roletemple", 1020L, "rolesourcetype", 1060L,
                "enable", "1", "parentrole", 5101L);
        // In an in-company move the source and target org ids are both 301, and the new parent org
        // is 500.
        new OrgMoveWorkRolesService().handleWorkRolesInCom(new OrgMoveParamModel(301L, 301L, null, 500L, effectDate, false));
        DynamicObject moved = load("haos_workroles", 5106L);
        // AT is re-parented to X's main role 5900 with the effect date as its start, while AO
        // keeps parent 5101.
        assertEquals(5900L, moved.getLong("parentrole.id"));
        assertEquals(effectDate, moved.getDate("startdate"));
        assertEquals(5101L, load("haos_workroles", 5107L).getLong("parentrole.id"));
    }
}
