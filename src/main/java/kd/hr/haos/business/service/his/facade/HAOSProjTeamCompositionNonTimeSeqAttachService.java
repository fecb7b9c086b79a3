/*
 * Gives the inherited composition history service its page info model from ProjTeamServiceHelper:
 * the constructor stores one in the inherited field, and getProjectTeamPageInfo builds a new one
 * on every call instead of returning that field.
 */
package kd.hr.haos.business.service.his.facade;

import kd.hr.haos.business.service.projteam.ProjTeamServiceHelper;
import kd.hrmp.hbos.business.service.his.facade.ProjTeamCompositionNonTimeSeqAttachService;
import kd.hrmp.hbos.common.model.ProjectTeamPageInfoModel;

public class HAOSProjTeamCompositionNonTimeSeqAttachService extends ProjTeamCompositionNonTimeSeqAttachService {

    public HAOSProjTeamCompositionNonTimeSeqAttachService() {
        this.projectTeamPageInfoModel = ProjTeamServiceHelper.generateProjectTeamPageInfoModel();
    }

    @Override
    protected ProjectTeamPageInfoModel getProjectTeamPageInfo() {
        return ProjTeamServiceHelper.generateProjectTeamPageInfoModel();
    }
}
