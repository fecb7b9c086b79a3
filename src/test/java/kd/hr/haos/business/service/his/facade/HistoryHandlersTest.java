/*
 * Runs the project-team history handlers and facades of this package and checks what each writes.
 * A reporting relation saved with the project handler lands in the project role relation entity.
 * Each named team handler is run once through SingleEntityHistoryFacade. A new team's child
 * structure history is checked, and so is the rebuilding of pending structure versions when a node
 * moves in the team tree. The helpers at the end make day-truncated dates, store structure history
 * rows and list a node's pending versions in bsed order.
 */
package kd.hr.haos.business.service.his.facade;

import static kd.hr.haos.TestData.daysFromNow;
import static kd.hr.haos.TestData.load;
import static kd.hr.haos.TestData.rows;
import static kd.hr.haos.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.haos.TestData;
import kd.hr.haos.business.service.reportrelation.ReportRelationServiceHelper;
import kd.hr.hbp.business.history.facade.SingleEntityHistoryFacade;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.history.model.HistoryEntityModel;
import kd.hr.hbp.common.history.model.HistoryObjectInfoMdoel;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HistoryHandlersTest {
    /**
     * Handler class names are this package prefix plus the simple class name.
     */
    private static final String PACKAGE = "kd.hr.haos.business.service.his.facade.";

    @BeforeEach
    void store() {
        TestData.reset();
    }

    /**
     * Builds an enabled team with a fixed id and number, without storing it.
     */
    private static DynamicObject team(long id, String number) {
        DynamicObject team = new HRBaseServiceHelper("haos_projteam").generateEmptyDynamicObject();
        team.set("id", id);
        team.set("number", number);
        team.set("enable", "1");
        return team;
    }

    @Test
    void projectRelationHandlerWritesTheProjectRoleRelation() {
        // The relation is for role 5001 and was enabled yesterday, so its history is saved as due.
        DynamicObject relation = new HRBaseServiceHelper("haos_reportingrelation").generateEmptyDynamicObject();
        relation.set("role", 5001L);
        relation.set("enabledate", daysFromNow(-1));
        ReportRelationServiceHelper.saveReportRelHis(Collections.singletonList(relation), "2", "haos_reportrelopevent",
                "haos_reportrelhis", PACKAGE + "HAOSProjReportRelCommonTimeSeqAttachService");
        // The project handler writes the relation to haos_projrolerelation, not to
        // haos_reportingrelation.
        assertEquals(5001L, load("haos_projrolerelation", relation.getLong("id")).getLong("role.id"));
        assertNull(load("haos_reportingrelation", relation.getLong("id")));
    }

    @Test
    void eachHandlerOfTheModuleRunsByName() {
        // Each of these seven handlers is run with haos_projteamhis as the history entity.
        List<String> handlers = Arrays.asList("ProjTeamInfoTimeSeqAttachService", "PositionCommonTimeSeqAttachService",
                "HAOSProjTeamCompositionNonTimeSeqAttachService", "HAOSProjTeamCompositionTimeSeqAttachService",
                "HAOSProjTeamOrgStructureLongNumberChangeService", "HAOSProjTeamSortCodeTimeSeqAttachService",
                "HAOSProjTeamStructureTimeSeqAttachService");
        for (int i = 0; i < handlers.size(); i++) {
            HistoryEntityModel model = new HistoryEntityModel();
            model.setHisEntityNumber("haos_projteamhis");
            model.setHisHandlerName(PACKAGE + handlers.get(i));
            // Team ids run from 100 to 106 with numbers T0 to T6, one for each handler, so the
            // results do not collide.
            DynamicObject team = team(100 + i, "T" + i);
            new SingleEntityHistoryFacade(model, "id").batchSaveAndEffectBoDataHis(
                    Collections.singletonList(new HistoryObjectInfoMdoel(null, team, "startdate")));
            // The handler name is the failure message, which shows which handler did not store its
            // team.
            assertEquals("T" + i, load("haos_projteam", 100 + i).getString("number"), handlers.get(i));
        }
        // The structure handler reports haos_projteamstruct as the page of its team structure.
        assertEquals("haos_projteamstruct", new HAOSProjTeamStructureTimeSeqAttachService().getProjectTeamPageInfo().getProjTeamStructPageNumber());
    }

    @Test
    void newTeamsChildHistoryRowsGetTheTeam() {
        // The team is given id 0, and the checks read its id back from the object after the save.
        DynamicObject team = team(0L, "T1");
        team.set("parent", 7L);
        new ProjTeamEntityHistoryFacade("1020", "projteam").batchAddNewBoDataHis(
                Collections.singletonList(new HistoryObjectInfoMdoel(null, team, "startdate")));
        DynamicObject teamHis = rows("haos_projteamhis")[0];
        DynamicObject structHis = rows("haos_projteamstructhis")[0];
        assertEquals(team.getLong("id"), teamHis.getLong("bo"));
        assertEquals(team.getLong("id"), structHis.getLong("projteam.id"));
        // The child structure row takes the team's parent 7 and is left pending with datastatus
        // "0".
        assertEquals(7L, structHis.getLong("parent.id"));
        assertEquals("0", structHis.getString("datastatus"));
    }

    /**
     * Tree 01, 01!02, 01!02!07, 05 (teams 1, 2, 7, 5, structure rows 11, 12, 17, 15), effective
     * since D0; 02 and 05 each have a pending version from D2. 02 moves under 05 from D1.
     */
    @Test
    void movedNodeGetsNewVersionsByTheNewStructure() {
        // The dates are cut to midnight so that bsed values read back from the store match these
        // Dates exactly.
        Date d0 = day(-30);
        Date d1 = day(10);
        Date d2 = day(20);
        structHis(111L, 11L, 1L, 0L, "01", d0, "1");
        DynamicObject old02 = structHis(112L, 12L, 2L, 1L, "01!02", d0, "1");
        structHis(117L, 17L, 7L, 2L, "01!02!07", d0, "1");
        structHis(115L, 15L, 5L, 0L, "05", d0, "1");
        // Nodes 02 and 05 each have a pending version from D2; node 07 has none.
        structHis(212L, 12L, 2L, 1L, "01!02", d2, "0");
        structHis(215L, 15L, 5L, 0L, "05", d2, "0");
        // The new version of node 12 puts team 2 under team 5 with long number "05!02" from D1,
        // and carries event 9001 in ce.
        DynamicObject new02 = new HRBaseServiceHelper("haos_projteamstructhis").generateEmptyDynamicObject();
        new02.set("bo", 12L);
        new02.set("ce", 9001L);
        new02.set("projteam", 2L);
        new02.set("parent", 5L);
        new02.set("structlongnumber", "05!02");
        new02.set("bsed", d1);

        new ProjTeamStructureLongNumberChangeFacade("haos_projteamstructhis", "structlongnumber",
                PACKAGE + "HAOSProjTeamOrgStructureLongNumberChangeService")
                .batchAddNewDataHis(Collections.singletonList(old02), Collections.singletonList(new02));

        // Node 12 gets the D1 version, and its D2 version is rebuilt with the new long number
        // "05!02" in place of "01!02".
        assertEquals(Arrays.asList("05!02@" + d1.getTime(), "05!02@" + d2.getTime()), pendingOf(12L));
        // Child 07 follows its parent with one D1 version, "05!02!07"; it gets no D2 version
        // because it had no pending row then.
        assertEquals(Collections.singletonList("05!02!07@" + d1.getTime()), pendingOf(17L));
        DynamicObject later = load("haos_projteamstructhis", 212L);
        // The replaced pending row 212 is marked "-3", and its de holds 9001, the ce of the
        // version that replaced it.
        assertEquals("-3", later.getString("datastatus"));
        assertEquals(9001L, later.getLong("de"));
        // Node 05's pending row is left in place, and 07's effective row stays "1".
        assertNotNull(load("haos_projteamstructhis", 215L));
        assertEquals("1", load("haos_projteamstructhis", 117L).getString("datastatus"));
    }

    /**
     * The day is counted from now and cut to midnight.
     */
    private static Date day(int days) {
        return DateUtils.truncate(daysFromNow(days), Calendar.DATE);
    }

    /**
     * Stores a structure history row with the given id, business object, team, parent, long
     * number, bsed and datastatus.
     */
    private static DynamicObject structHis(long id, long bo, long team, long parent, String longNumber, Date bsed, String status) {
        return save("haos_projteamstructhis", id, "bo", bo, "projteam", team, "parent", parent,
                "structlongnumber", longNumber, "bsed", bsed, "datastatus", status);
    }

    /**
     * Lists the pending rows of one node as long number, "@" and bsed in milliseconds, in
     * ascending bsed order, so a whole version list can be compared at once.
     */
    private static List<String> pendingOf(long bo) {
        return Arrays.stream(new HRBaseServiceHelper("haos_projteamstructhis").query("",
                        new QFilter[]{new QFilter("bo", "=", bo), new QFilter("datastatus", "=", "0")}, "bsed asc"))
                .map(row -> row.getString("structlongnumber") + "@" + row.getDate("bsed").getTime())
                .collect(Collectors.toList());
    }
}
