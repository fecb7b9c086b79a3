package kd.hrmp.hbos.common.model;

/** Stand-in for the sister module: a page model holding the reporting-relation edit pages' form numbers. */
public class RoleReportRelEditModel {
    private String positionFormid;
    private String workGroupPageEntity;
    private String adminOrgPageEntity;
    private String reportRelChangeList;

    public String getPositionFormid() {
        return positionFormid;
    }

    public void setPositionFormid(String positionFormid) {
        this.positionFormid = positionFormid;
    }

    public String getWorkGroupPageEntity() {
        return workGroupPageEntity;
    }

    public void setWorkGroupPageEntity(String workGroupPageEntity) {
        this.workGroupPageEntity = workGroupPageEntity;
    }

    public String getAdminOrgPageEntity() {
        return adminOrgPageEntity;
    }

    public void setAdminOrgPageEntity(String adminOrgPageEntity) {
        this.adminOrgPageEntity = adminOrgPageEntity;
    }

    public String getReportRelChangeList() {
        return reportRelChangeList;
    }

    public void setReportRelChangeList(String reportRelChangeList) {
        this.reportRelChangeList = reportRelChangeList;
    }
}
