package kd.hr.hbp.common.history.model;

import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in for the HR platform: one change for the history, its event, the changed object and its effect-date field. */
public class HistoryObjectInfoMdoel {
    private DynamicObject eventDynObj;
    private DynamicObject modifiedDynObj;
    private String prepareEffectDateFieldName;

    public HistoryObjectInfoMdoel(DynamicObject eventDynObj, DynamicObject modifiedDynObj, String prepareEffectDateFieldName) {
        this.eventDynObj = eventDynObj;
        this.modifiedDynObj = modifiedDynObj;
        this.prepareEffectDateFieldName = prepareEffectDateFieldName;
    }

    public DynamicObject getEventDynObj() {
        return eventDynObj;
    }

    public DynamicObject getModifiedDynObj() {
        return modifiedDynObj;
    }

    public void setModifiedDynObj(DynamicObject modifiedDynObj) {
        this.modifiedDynObj = modifiedDynObj;
    }

    public String getPrepareEffectDateFieldName() {
        return prepareEffectDateFieldName;
    }
}
