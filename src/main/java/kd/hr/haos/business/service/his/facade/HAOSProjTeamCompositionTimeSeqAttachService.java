/*
 * Supplies the inherited time-sequence composition history service with a page info model from
 * ProjTeamServiceHelper, stored once at construction and built anew each time
 * getProjectTeamPageInfo is called.
 */
package kd.hr.haos.business.service.his.facade;

import kd.hr.haos.business.service.projteam.ProjTeamServiceHelper;
import kd.hrmp.hbos.business.service.his.facade.ProjTeamCompositionTimeSeqAttachService;
import kd.hrmp.hbos.common.model.ProjectTeamPageInfoModel;

public class HAOSProjTeamCompositionTimeSeqAttachService extends ProjTeamCompositionTimeSeqAttachService {

    public HAOSProjTeamCompositionTimeSeqAttachService() {
        this.projectTeamPageInfoModel = ProjTeamServiceHelper.generateProjectTeamPageInfoModel();
    }

    @Override
    protected ProjectTeamPageInfoModel getProjectTeamPageInfo() {
        return ProjTeamServiceHelper.generateProjectTeamPageInfoModel();
    }
}
