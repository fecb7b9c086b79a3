/*
 * Hands the inherited sort-code history service a page info model built by ProjTeamServiceHelper,
 * set into the inherited field at construction and regenerated on every getProjectTeamPageInfo
 * call.
 */
package kd.hr.haos.business.service.his.facade;

import kd.hr.haos.business.service.projteam.ProjTeamServiceHelper;
import kd.hrmp.hbos.business.service.his.facade.ProjTeamSortCodeTimeSeqAttachService;
import kd.hrmp.hbos.common.model.ProjectTeamPageInfoModel;

public class HAOSProjTeamSortCodeTimeSeqAttachService extends ProjTeamSortCodeTimeSeqAttachService {

    public HAOSProjTeamSortCodeTimeSeqAttachService() {
        this.projectTeamPageInfoModel = ProjTeamServiceHelper.generateProjectTeamPageInfoModel();
    }

    @Override
    protected ProjectTeamPageInfoModel getProjectTeamPageInfo() {
        return ProjTeamServiceHelper.generateProjectTeamPageInfoModel();
    }
}
