package kd.hrmp.hbos.common.model;

/** Stand-in for the sister module: a page model holding the project-role pages' form numbers. */
public class ProjectRoleInfoModel {
    private String projectRolesPageNumber;
    private String projectRolesHisPageNumber;
    private String projRolesEventPageNumber;
    private String workRolesList;
    private String projectTeamStructPageNumber;
    private String workRolesPageNumber;
    private String projRolesTipsPageNumber;
    private String roleschaQueryList;
    private String projRoleRelInfoPageNumber;
    private String projTeamPageNumber;
    private String projTeamBasePageNumber;
    private String confirmCallBackClassName;
    private String operConfirmPageNumber;
    private String projTeamQueryList;
    private String projTeamTreeList;
    private String projRoleQueryList;
    private String projRoleTreeList;

    public String getProjectRolesPageNumber() {
        return projectRolesPageNumber;
    }

    public void setProjectRolesPageNumber(String projectRolesPageNumber) {
        this.projectRolesPageNumber = projectRolesPageNumber;
    }

    public String getProjectRolesHisPageNumber() {
        return projectRolesHisPageNumber;
    }

    public void setProjectRolesHisPageNumber(String projectRolesHisPageNumber) {
        this.projectRolesHisPageNumber = projectRolesHisPageNumber;
    }

    public String getProjRolesEventPageNumber() {
        return projRolesEventPageNumber;
    }

    public void setProjRolesEventPageNumber(String projRolesEventPageNumber) {
        this.projRolesEventPageNumber = projRolesEventPageNumber;
    }

    public String getWorkRolesList() {
        return workRolesList;
    }

    public void setWorkRolesList(String workRolesList) {
        this.workRolesList = workRolesList;
    }

    public String getProjectTeamStructPageNumber() {
        return projectTeamStructPageNumber;
    }

    public void setProjectTeamStructPageNumber(String projectTeamStructPageNumber) {
        this.projectTeamStructPageNumber = projectTeamStructPageNumber;
    }

    public String getWorkRolesPageNumber() {
        return workRolesPageNumber;
    }

    public void setWorkRolesPageNumber(String workRolesPageNumber) {
        this.workRolesPageNumber = workRolesPageNumber;
    }

    public String getProjRolesTipsPageNumber() {
        return projRolesTipsPageNumber;
    }

    public void setProjRolesTipsPageNumber(String projRolesTipsPageNumber) {
        this.projRolesTipsPageNumber = projRolesTipsPageNumber;
    }

    public String getRoleschaQueryList() {
        return roleschaQueryList;
    }

    public void setRoleschaQueryList(String roleschaQueryList) {
        this.roleschaQueryList = roleschaQueryList;
    }

    public String getProjRoleRelInfoPageNumber() {
        return projRoleRelInfoPageNumber;
    }

    public void setProjRoleRelInfoPageNumber(String projRoleRelInfoPageNumber) {
        this.projRoleRelInfoPageNumber = projRoleRelInfoPageNumber;
    }

    public String getProjTeamPageNumber() {
        return projTeamPageNumber;
    }

    public void setProjTeamPageNumber(String projTeamPageNumber) {
        this.projTeamPageNumber = projTeamPageNumber;
    }

    public String getProjTeamBasePageNumber() {
        return projTeamBasePageNumber;
    }

    public void setProjTeamBasePageNumber(String projTeamBasePageNumber) {
        this.projTeamBasePageNumber = projTeamBasePageNumber;
    }

    public String getConfirmCallBackClassName() {
        return confirmCallBackClassName;
    }

    public void setConfirmCallBackClassName(String confirmCallBackClassName) {
        this.confirmCallBackClassName = confirmCallBackClassName;
    }

    public String getOperConfirmPageNumber() {
        return operConfirmPageNumber;
    }

    public void setOperConfirmPageNumber(String operConfirmPageNumber) {
        this.operConfirmPageNumber = operConfirmPageNumber;
    }

    public String getProjTeamQueryList() {
        return projTeamQueryList;
    }

    public void setProjTeamQueryList(String projTeamQueryList) {
        this.projTeamQueryList = projTeamQueryList;
    }

    public String getProjTeamTreeList() {
        return projTeamTreeList;
    }

    public void setProjTeamTreeList(String projTeamTreeList) {
        this.projTeamTreeList = projTeamTreeList;
    }

    public String getProjRoleQueryList() {
        return projRoleQueryList;
    }

    public void setProjRoleQueryList(String projRoleQueryList) {
        this.projRoleQueryList = projRoleQueryList;
    }

    public String getProjRoleTreeList() {
        return projRoleTreeList;
    }

    public void setProjRoleTreeList(String projRoleTreeList) {
        this.projRoleTreeList = projRoleTreeList;
    }
}
