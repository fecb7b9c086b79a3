/*
 * Pairs a history entity type with the field in that entity that points back to its main data
 * record, as a plain mutable holder.
 */
package kd.hr.haos.business.service.his.model;

public class HistoryModel {
    // 历史实体类型
    private String historyEntityType;
    // 历史实体类型对应主数据的字段
    private String historyEntityMainField;


    /**
     * Both values are stored as given. Null is not checked.
     */
    public HistoryModel(String historyEntityType, String historyEntityMainField) {
        this.historyEntityType = historyEntityType;
        this.historyEntityMainField = historyEntityMainField;
    }

    public String getHistoryEntityType() {
        return historyEntityType;
    }

    public void setHistoryEntityType(String historyEntityType) {
        this.historyEntityType = historyEntityType;
    }

    public String getHistoryEntityMainField() {
        return historyEntityMainField;
    }

    public void setHistoryEntityMainField(String historyEntityMainField) {
        this.historyEntityMainField = historyEntityMainField;
    }
}
