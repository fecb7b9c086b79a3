package kd.hrmp.hbos.common.model;

/** Stand-in for the sister module: a page model holding the project-team pages' form numbers. */
public class ProjectTeamPageInfoModel {
    private String projectTeamPageNumber;
    private String projTeamBasePageNumber;
    private String projTeamStructPageNumber;
    private String projTeamHisPageNumber;
    private String projTeamNonHisPageNumber;
    private String projTeamQueryList;
    private String projTeamTreeList;

    public String getProjectTeamPageNumber() {
        return projectTeamPageNumber;
    }

    public void setProjectTeamPageNumber(String projectTeamPageNumber) {
        this.projectTeamPageNumber = projectTeamPageNumber;
    }

    public String getProjTeamBasePageNumber() {
        return projTeamBasePageNumber;
    }

    public void setProjTeamBasePageNumber(String projTeamBasePageNumber) {
        this.projTeamBasePageNumber = projTeamBasePageNumber;
    }

    public String getProjTeamStructPageNumber() {
        return projTeamStructPageNumber;
    }

    public void setProjTeamStructPageNumber(String projTeamStructPageNumber) {
        this.projTeamStructPageNumber = projTeamStructPageNumber;
    }

    public String getProjTeamHisPageNumber() {
        return projTeamHisPageNumber;
    }

    public void setProjTeamHisPageNumber(String projTeamHisPageNumber) {
        this.projTeamHisPageNumber = projTeamHisPageNumber;
    }

    public String getProjTeamNonHisPageNumber() {
        return projTeamNonHisPageNumber;
    }

    public void setProjTeamNonHisPageNumber(String projTeamNonHisPageNumber) {
        this.projTeamNonHisPageNumber = projTeamNonHisPageNumber;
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
}
