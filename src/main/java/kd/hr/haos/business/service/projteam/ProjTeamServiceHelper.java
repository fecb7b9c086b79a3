package kd.hr.haos.business.service.projteam;

import kd.hrmp.hbos.common.model.ProjectTeamPageInfoModel;

public class ProjTeamServiceHelper {

    /**
     * Builds a new model on every call with the project-team form numbers of this module.
     */
    public static ProjectTeamPageInfoModel generateProjectTeamPageInfoModel() {
        ProjectTeamPageInfoModel model = new ProjectTeamPageInfoModel();
        // 项目团队
        model.setProjectTeamPageNumber("haos_projectteam");
        model.setProjTeamBasePageNumber("haos_projteambase");
        // 项目团队结构
        model.setProjTeamStructPageNumber("haos_projteamstruct");
        // 项目团队历史
        model.setProjTeamHisPageNumber("haos_projteamhis");
        model.setProjTeamNonHisPageNumber("haos_projteamnonhis");
        // 项目团队查询列表、F7
        model.setProjTeamQueryList("haos_projteam_querylist");
        model.setProjTeamTreeList("haos_projteamf7");
        return model;
    }
}
