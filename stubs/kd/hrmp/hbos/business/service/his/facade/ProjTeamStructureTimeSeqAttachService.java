package kd.hrmp.hbos.business.service.his.facade;

import kd.hr.hbp.business.history.service.CommonTimeSeqAttachService;
import kd.hrmp.hbos.common.model.ProjectTeamPageInfoModel;

/** Stand-in for the sister module: a project-team history handler, holding the project-team page model. */
public class ProjTeamStructureTimeSeqAttachService extends CommonTimeSeqAttachService {
    protected ProjectTeamPageInfoModel projectTeamPageInfoModel;

    protected ProjectTeamPageInfoModel getProjectTeamPageInfo() {
        return projectTeamPageInfoModel;
    }
}
