package kd.hrmp.hbos.common.model;

/** Stand-in for the sister module: a page model holding what the reporting-relation enable operation uses. */
public class ReportRelEnableOpModel {
    private String interactionSponore;
    private String handleClassName;
    private String reportRelPageEntiy;
    private String eventPageEntity;
    private String hisPageEntity;
    private String sourceApp;

    public String getInteractionSponore() {
        return interactionSponore;
    }

    public void setInteractionSponore(String interactionSponore) {
        this.interactionSponore = interactionSponore;
    }

    public String getHandleClassName() {
        return handleClassName;
    }

    public void setHandleClassName(String handleClassName) {
        this.handleClassName = handleClassName;
    }

    public String getReportRelPageEntiy() {
        return reportRelPageEntiy;
    }

    public void setReportRelPageEntiy(String reportRelPageEntiy) {
        this.reportRelPageEntiy = reportRelPageEntiy;
    }

    public String getEventPageEntity() {
        return eventPageEntity;
    }

    public void setEventPageEntity(String eventPageEntity) {
        this.eventPageEntity = eventPageEntity;
    }

    public String getHisPageEntity() {
        return hisPageEntity;
    }

    public void setHisPageEntity(String hisPageEntity) {
        this.hisPageEntity = hisPageEntity;
    }

    public String getSourceApp() {
        return sourceApp;
    }

    public void setSourceApp(String sourceApp) {
        this.sourceApp = sourceApp;
    }
}
