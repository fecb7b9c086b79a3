package kd.bos.dataentity.metadata.dynamicobject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.property.FieldProp;

/** Stand-in for the platform: an entity type read from the schema file, with its table and fields. */
public class DynamicObjectType {
    private final String name;
    private final String tableName;
    private final String hisEntityType;
    private final String eventEntity;
    private final Map<String, FieldProp> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name, String tableName, String hisEntityType, String eventEntity) {
        this.name = name;
        this.tableName = tableName;
        this.hisEntityType = hisEntityType;
        this.eventEntity = eventEntity;
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    public String getHisEntityType() {
        return hisEntityType;
    }

    /** For a history entity, the entity that the events of its rows (ce) are saved in. */
    public String getEventEntity() {
        return eventEntity;
    }

    public List<FieldProp> getProperties() {
        return new ArrayList<>(properties.values());
    }

    public FieldProp getProperty(String propName) {
        return properties.get(propName);
    }

    public void addProperty(FieldProp prop) {
        properties.put(prop.getName(), prop);
    }
}
