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
    private final Map<String, FieldProp> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name, String tableName, String hisEntityType) {
        this.name = name;
        this.tableName = tableName;
        this.hisEntityType = hisEntityType;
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
