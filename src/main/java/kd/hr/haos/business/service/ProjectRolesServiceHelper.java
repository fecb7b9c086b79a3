/*
 * Builds a ProjectRoleInfoModel that carries the fixed page, list and form identifiers for project
 * roles, project teams and work roles, plus the class name of the confirm callback plugin.
 */
package kd.hr.haos.business.service;

import kd.hrmp.hbos.common.model.ProjectRoleInfoModel;

public class ProjectRolesServiceHelper {

    /**
     * Returns a new instance on each call, so a caller may change it without affecting others.
     */
    public static ProjectRoleInfoModel getProjectRoleInfoModel() {
        ProjectRoleInfoModel projectRoleInfoModel = new ProjectRoleInfoModel();
        //项目角色
        projectRoleInfoModel.setProjectRolesPageNumber("haos_projectroles");
        //项目角色历史
        projectRoleInfoModel.setProjectRolesHisPageNumber("haos_projectroleshis");
        // 项目角色事件
        projectRoleInfoModel.setProjRolesEventPageNumber("haos_projrolesevent");
        // 工作角色列表
        projectRoleInfoModel.setWorkRolesList("hbos_workroleslist");
        // 项目团队结构
        projectRoleInfoModel.setProjectTeamStructPageNumber("haos_projteamstruct");
        // 工作角色
        projectRoleInfoModel.setWorkRolesPageNumber("haos_workroles");
        // 项目角色提示
        projectRoleInfoModel.setProjRolesTipsPageNumber("haos_projrolestips");
        projectRoleInfoModel.setRoleschaQueryList("haos_rolescha_querylist");
        // 项目角色人员关系信息
        projectRoleInfoModel.setProjRoleRelInfoPageNumber("haos_projrolerelinfo");
        //项目团队
        projectRoleInfoModel.setProjTeamPageNumber("haos_projteambase");
        //项目团队
        projectRoleInfoModel.setProjTeamBasePageNumber("haos_projteambase");
        // 确认弹窗回调插件
        projectRoleInfoModel.setConfirmCallBackClassName("kd.hr.haos.formplugin.web.project.HAOSProjectRolesList");
        //操作确认弹窗
        projectRoleInfoModel.setOperConfirmPageNumber( "hbos_oper_confirm");
        //项目团队查询列表
        projectRoleInfoModel.setProjTeamQueryList( "haos_projteam_querylist");
        //项目团队F7
        projectRoleInfoModel.setProjTeamTreeList( "haos_projteamf7");
        //项目角色
        projectRoleInfoModel.setProjRoleQueryList( "haos_projectroles"); projectRoleInfoModel.setProjRoleTreeList( "haos_projrolef7");

        return projectRoleInfoModel;
    }

}
