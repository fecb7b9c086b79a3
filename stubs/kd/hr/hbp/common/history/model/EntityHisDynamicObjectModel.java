package kd.hr.hbp.common.history.model;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in for the HR platform: the history rows of one business object, by history entity. */
public class EntityHisDynamicObjectModel {
    private Map<String, DynamicObject> entityHisDynMap;

    public Map<String, DynamicObject> getEntityHisDynMap() {
        return entityHisDynMap;
    }

    public void setEntityHisDynMap(Map<String, DynamicObject> entityHisDynMap) {
        this.entityHisDynMap = entityHisDynMap;
    }
}
