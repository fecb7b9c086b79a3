package kd.hrmp.hbos.common.model;

import java.util.HashMap;

/** Stand-in for the sister module: a page model holding the work-role pages' form numbers. */
public class WorkRolesPageInfoModel {
    private HashMap<String, String> sidebarPageNumber;
    private String hisEntityTypeId;
    private String workRolesPageNumber;
    private String personRolerelPageNumber;
    private String orgTreeFilterdlg;
    private String positionPageNumber;
    private String projectTeamQueryPageNumber;
    private String relationPageNumber;
    private String relationSaveSourceApp;
    private String relationEventPageKey;
    private String relationHisPageKey;
    private String relationHandlderName;
    private String virtualTeamRoleBillFormId;
    private String virtualTeamRoleFormId;
    private String projectTeamRoleBillFormId;
    private String projectTeamRoleFormId;
    private String adminOrgRoleBillFormId;
    private String adminOrgRoleFormId;
    private String virtualTeamBillFormId;
    private String virtualTeamFormId;
    private String projectTeamBillFormId;
    private String projectTeamFormId;
    private String adminOrgBillFormId;
    private String adminOrgFormId;

    public HashMap<String, String> getSidebarPageNumber() {
        return sidebarPageNumber;
    }

    public void setSidebarPageNumber(HashMap<String, String> sidebarPageNumber) {
        this.sidebarPageNumber = sidebarPageNumber;
    }

    public String getHisEntityTypeId() {
        return hisEntityTypeId;
    }

    public void setHisEntityTypeId(String hisEntityTypeId) {
        this.hisEntityTypeId = hisEntityTypeId;
    }

    public String getWorkRolesPageNumber() {
        return workRolesPageNumber;
    }

    public void setWorkRolesPageNumber(String workRolesPageNumber) {
        this.workRolesPageNumber = workRolesPageNumber;
    }

    public String getPersonRolerelPageNumber() {
        return personRolerelPageNumber;
    }

    public void setPersonRolerelPageNumber(String personRolerelPageNumber) {
        this.personRolerelPageNumber = personRolerelPageNumber;
    }

    public String getOrgTreeFilterdlg() {
        return orgTreeFilterdlg;
    }

    public void setOrgTreeFilterdlg(String orgTreeFilterdlg) {
        this.orgTreeFilterdlg = orgTreeFilterdlg;
    }

    public String getPositionPageNumber() {
        return positionPageNumber;
    }

    public void setPositionPageNumber(String positionPageNumber) {
        this.positionPageNumber = positionPageNumber;
    }

    public String getProjectTeamQueryPageNumber() {
        return projectTeamQueryPageNumber;
    }

    public void setProjectTeamQueryPageNumber(String projectTeamQueryPageNumber) {
        this.projectTeamQueryPageNumber = projectTeamQueryPageNumber;
    }

    public String getRelationPageNumber() {
        return relationPageNumber;
    }

    public void setRelationPageNumber(String relationPageNumber) {
        this.relationPageNumber = relationPageNumber;
    }

    public String getRelationSaveSourceApp() {
        return relationSaveSourceApp;
    }

    public void setRelationSaveSourceApp(String relationSaveSourceApp) {
        this.relationSaveSourceApp = relationSaveSourceApp;
    }

    public String getRelationEventPageKey() {
        return relationEventPageKey;
    }

    public void setRelationEventPageKey(String relationEventPageKey) {
        this.relationEventPageKey = relationEventPageKey;
    }

    public String getRelationHisPageKey() {
        return relationHisPageKey;
    }

    public void setRelationHisPageKey(String relationHisPageKey) {
        this.relationHisPageKey = relationHisPageKey;
    }

    public String getRelationHandlderName() {
        return relationHandlderName;
    }

    public void setRelationHandlderName(String relationHandlderName) {
        this.relationHandlderName = relationHandlderName;
    }

    public String getVirtualTeamRoleBillFormId() {
        return virtualTeamRoleBillFormId;
    }

    public void setVirtualTeamRoleBillFormId(String virtualTeamRoleBillFormId) {
        this.virtualTeamRoleBillFormId = virtualTeamRoleBillFormId;
    }

    public String getVirtualTeamRoleFormId() {
        return virtualTeamRoleFormId;
    }

    public void setVirtualTeamRoleFormId(String virtualTeamRoleFormId) {
        this.virtualTeamRoleFormId = virtualTeamRoleFormId;
    }

    public String getProjectTeamRoleBillFormId() {
        return projectTeamRoleBillFormId;
    }

    public void setProjectTeamRoleBillFormId(String projectTeamRoleBillFormId) {
        this.projectTeamRoleBillFormId = projectTeamRoleBillFormId;
    }

    public String getProjectTeamRoleFormId() {
        return projectTeamRoleFormId;
    }

    public void setProjectTeamRoleFormId(String projectTeamRoleFormId) {
        this.projectTeamRoleFormId = projectTeamRoleFormId;
    }

    public String getAdminOrgRoleBillFormId() {
        return adminOrgRoleBillFormId;
    }

    public void setAdminOrgRoleBillFormId(String adminOrgRoleBillFormId) {
        this.adminOrgRoleBillFormId = adminOrgRoleBillFormId;
    }

    public String getAdminOrgRoleFormId() {
        return adminOrgRoleFormId;
    }

    public void setAdminOrgRoleFormId(String adminOrgRoleFormId) {
        this.adminOrgRoleFormId = adminOrgRoleFormId;
    }

    public String getVirtualTeamBillFormId() {
        return virtualTeamBillFormId;
    }

    public void setVirtualTeamBillFormId(String virtualTeamBillFormId) {
        this.virtualTeamBillFormId = virtualTeamBillFormId;
    }

    public String getVirtualTeamFormId() {
        return virtualTeamFormId;
    }

    public void setVirtualTeamFormId(String virtualTeamFormId) {
        this.virtualTeamFormId = virtualTeamFormId;
    }

    public String getProjectTeamBillFormId() {
        return projectTeamBillFormId;
    }

    public void setProjectTeamBillFormId(String projectTeamBillFormId) {
        this.projectTeamBillFormId = projectTeamBillFormId;
    }

    public String getProjectTeamFormId() {
        return projectTeamFormId;
    }

    public void setProjectTeamFormId(String projectTeamFormId) {
        this.projectTeamFormId = projectTeamFormId;
    }

    public String getAdminOrgBillFormId() {
        return adminOrgBillFormId;
    }

    public void setAdminOrgBillFormId(String adminOrgBillFormId) {
        this.adminOrgBillFormId = adminOrgBillFormId;
    }

    public String getAdminOrgFormId() {
        return adminOrgFormId;
    }

    public void setAdminOrgFormId(String adminOrgFormId) {
        this.adminOrgFormId = adminOrgFormId;
    }
}
