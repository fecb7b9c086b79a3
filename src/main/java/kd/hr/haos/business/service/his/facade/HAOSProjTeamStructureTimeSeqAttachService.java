/*
 * Provides the inherited structure history service with a ProjTeamServiceHelper page info model,
 * kept in the inherited field from construction and generated again whenever
 * getProjectTeamPageInfo is called.
 */
package kd.hr.haos.business.service.his.facade;

import kd.hr.haos.business.service.projteam.ProjTeamServiceHelper;
import kd.hrmp.hbos.business.service.his.facade.ProjTeamStructureTimeSeqAttachService;
import kd.hrmp.hbos.common.model.ProjectTeamPageInfoModel;

public class HAOSProjTeamStructureTimeSeqAttachService extends ProjTeamStructureTimeSeqAttachService {

    public HAOSProjTeamStructureTimeSeqAttachService() {
        this.projectTeamPageInfoModel = ProjTeamServiceHelper.generateProjectTeamPageInfoModel();
    }

    @Override
    protected ProjectTeamPageInfoModel getProjectTeamPageInfo() {
        return ProjTeamServiceHelper.generateProjectTeamPageInfoModel();
    }
}
