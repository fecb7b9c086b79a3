/*
 * Describes one project-roles event. It has fixed defaults: source app "haos", source entity
 * "haos_projectroles", event class "1" and status "1". The operation type and a time stamp are
 * filled in by getInstance.
 */
package kd.hr.haos.business.service.his.model;

import java.util.Date;

public class ProjectRolesEventModel {

    /**
     * Private, so instances come only from getInstance.
     */
    private ProjectRolesEventModel() {
    }

    private String sourceApp = "haos";
    private String sourceEntity = "haos_projectroles";
    private String operateType;
    private Date operateDate;
    private String eventcls = "1";
    private String status = "1";


    /**
     * Sets the given operation type and stamps the operation date with the current time. The
     * defaults can still be changed through the setters.
     */
    public static ProjectRolesEventModel getInstance(String operateType) {
        ProjectRolesEventModel instance = new ProjectRolesEventModel();
        instance.setOperateType(operateType);
        instance.setOperatedate(new Date());
        return instance;
    }

    public String getSourceApp() {
        return sourceApp;
    }

    public void setSourceApp(String sourceApp) {
        this.sourceApp = sourceApp;
    }

    public String getSourceEntity() {
        return sourceEntity;
    }

    public void setSourceEntity(String sourceEntity) {
        this.sourceEntity = sourceEntity;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public Date getOperatedate() {
        return operateDate;
    }

    public void setOperatedate(Date operateDate) {
        this.operateDate = operateDate;
    }

    public String getEventcls() {
        return eventcls;
    }

    public void setEventcls(String eventcls) {
        this.eventcls = eventcls;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
