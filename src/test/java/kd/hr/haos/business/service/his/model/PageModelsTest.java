/*
 * Pins the fixed form numbers and class names that the service helpers' page info models return.
 * Also checks that OrgMoveParamModel.calLevel orders moves by depth, and the defaults of
 * ProjectRolesEventModel.getInstance. Each assertion compares exact strings, so changing one of
 * these values in a helper breaks this test.
 */
package kd.hr.haos.business.service.his.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.hr.haos.business.service.AdminOrgBusinesServiceHelper;
import kd.hr.haos.business.service.ProjectRolesServiceHelper;
import kd.hr.haos.business.service.WorkRoleServiceHelper;
import kd.hr.haos.business.service.projteam.ProjTeamServiceHelper;
import kd.hr.haos.business.service.reportrelation.ReportRelationServiceHelper;
import kd.hrmp.hbos.common.model.AdminOrgPageInfoModel;

import org.junit.jupiter.api.Test;

class PageModelsTest {

    @Test
    void pageModelsAreNewWithTheModulesFormNumbers() {
        AdminOrgPageInfoModel adminOrg = AdminOrgBusinesServiceHelper.getAdminorgPageInfoMode();
        assertEquals("1010", adminOrg.getHisEntityTypeId());
        assertEquals("1110", adminOrg.getRelatePageIdMap().get("1040"));
        assertEquals("haos_reportrelhis", WorkRoleServiceHelper.getWorkRolesPageInfo().getRelationHisPageKey());
        assertEquals("11070_S", WorkRoleServiceHelper.getWorkRolesPageInfo().getSidebarPageNumber().get("11070_S"));
        assertEquals("haos_reportrelred", ReportRelationServiceHelper.getReportRelEditModel().getReportRelChangeList());
        assertEquals("kd.hr.haos.business.service.his.facade.ReportRelCommonTimeSeqAttachService",
                ReportRelationServiceHelper.getReportRelOpModel().getHandleClassName());
        assertEquals("haos_projteambase", ProjectRolesServiceHelper.getProjectRoleInfoModel().getProjTeamBasePageNumber());
        assertEquals("haos_projrolef7", ProjectRolesServiceHelper.getProjectRoleInfoModel().getProjRoleTreeList());
        assertEquals("haos_projteamhis", ProjTeamServiceHelper.generateProjectTeamPageInfoModel().getProjTeamHisPageNumber());
    }

    @Test
    void moveOrderFollowsTheLevel() {
        // The long numbers "1!2!3" and "1!2!" are expected to give levels 3 and 2, so a trailing
        // "!" adds no level.
        OrgMoveParamModel child = new OrgMoveParamModel(2L, 12L, "1!2!3", 11L, null, false);
        OrgMoveParamModel parent = new OrgMoveParamModel(1L, 11L, "1!2!", 10L, null, true);
        OrgMoveParamModel unknown = new OrgMoveParamModel();
        assertEquals(3, child.calLevel());
        assertEquals(2, parent.calLevel());
        // A model built with no arguments reports -1.
        assertEquals(-1, unknown.calLevel());
        // Sorting ascending by level puts the unknown model (-1) first, then the parent (2), then
        // the child (3).
        assertEquals(Arrays.asList(unknown, parent, child), Arrays.asList(child, parent, unknown).stream()
                .sorted(java.util.Comparator.comparing(OrgMoveParamModel::calLevel)).collect(Collectors.toList()));
    }

    @Test
    void projectRolesEventHasItsDefaults() {
        // Taken before the call, so an operate date at or after it shows the date is set when the
        // event is created.
        long before = System.currentTimeMillis();
        // Only the operate type comes from the argument; the source entity and the status "1" are
        // fixed.
        ProjectRolesEventModel event = ProjectRolesEventModel.getInstance("2");
        assertEquals("2", event.getOperateType());
        assertTrue(event.getOperatedate().getTime() >= before);
        assertEquals("haos_projectroles", event.getSourceEntity());
        assertEquals("1", event.getStatus());
    }
}
