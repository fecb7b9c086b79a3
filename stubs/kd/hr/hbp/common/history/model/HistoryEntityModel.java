package kd.hr.hbp.common.history.model;

/** Stand-in for the HR platform: how a history entity is kept, and the handler class that keeps it. */
public class HistoryEntityModel {
    private String hisEntityNumber;
    private String bsedFieldName;
    private String bsledFieldName;
    private String hisHandlerName;
    private String hisVerFieldName;
    private String entityType;
    private String hisInfoName;
    private String historyType;
    private String index;
    private String modeType;

    public String getHisEntityNumber() {
        return hisEntityNumber;
    }

    public void setHisEntityNumber(String hisEntityNumber) {
        this.hisEntityNumber = hisEntityNumber;
    }

    public String getBsedFieldName() {
        return bsedFieldName;
    }

    public void setBsedFieldName(String bsedFieldName) {
        this.bsedFieldName = bsedFieldName;
    }

    public String getBsledFieldName() {
        return bsledFieldName;
    }

    public void setBsledFieldName(String bsledFieldName) {
        this.bsledFieldName = bsledFieldName;
    }

    public String getHisHandlerName() {
        return hisHandlerName;
    }

    public void setHisHandlerName(String hisHandlerName) {
        this.hisHandlerName = hisHandlerName;
    }

    public String getHisVerFieldName() {
        return hisVerFieldName;
    }

    public void setHisVerFieldName(String hisVerFieldName) {
        this.hisVerFieldName = hisVerFieldName;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setHisInfoName(String hisInfoName) {
        this.hisInfoName = hisInfoName;
    }

    public void setHistoryType(String historyType) {
        this.historyType = historyType;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setModeType(String modeType) {
        this.modeType = modeType;
    }
}
