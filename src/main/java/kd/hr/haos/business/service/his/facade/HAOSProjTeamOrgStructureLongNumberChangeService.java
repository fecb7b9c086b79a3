/*
 * Plugs a ProjTeamServiceHelper page info model into the inherited long-number change service: the
 * constructor fills the inherited field, while getProjectTeamPageInfo returns a freshly generated
 * model on each call.
 */
package kd.hr.haos.business.service.his.facade;

import kd.hr.haos.business.service.projteam.ProjTeamServiceHelper;
import kd.hrmp.hbos.business.service.his.facade.ProjTeamOrgStructureLongNumberChangeService;
import kd.hrmp.hbos.common.model.ProjectTeamPageInfoModel;

public class HAOSProjTeamOrgStructureLongNumberChangeService extends ProjTeamOrgStructureLongNumberChangeService {

    public HAOSProjTeamOrgStructureLongNumberChangeService() {
        this.projectTeamPageInfoModel = ProjTeamServiceHelper.generateProjectTeamPageInfoModel();
    }

    @Override
    protected ProjectTeamPageInfoModel getProjectTeamPageInfo() {
        return ProjTeamServiceHelper.generateProjectTeamPageInfoModel();
    }
}
