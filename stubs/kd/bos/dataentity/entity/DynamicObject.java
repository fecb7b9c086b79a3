/*
 * Holds field values by name, seeded with type defaults (0 for long and int, false for boolean,
 * null otherwise) and converted on set. Dotted names follow references, loading a row by id
 * through DB and keeping it in place of the id. "x.id" returns the held id without loading
 * anything. An object without a type is a plain map keyed by the raw name.
 */
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.entity.property.FieldProp;
import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * Stand-in for the platform: an entity object holding values by field name, converted to the
 * field's type. "a.b.c" follows references, loading a referenced row by id when only the id is
 * held; "a.id" is the reference's id. An object without a type is a flat query row keyed by the
 * select text.
 */
public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        if (type != null) {
            for (FieldProp prop : type.getProperties()) {
                values.put(prop.getName(), defaultValue(prop.getKind()));
            }
        }
    }

    private static Object defaultValue(String kind) {
        switch (kind) {
            case "long":
                return 0L;
            case "int":
                return 0;
            case "boolean":
                return Boolean.FALSE;
            default:
                return null;
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    private FieldProp prop(String name) {
        FieldProp prop = type.getProperty(name);
        if (prop == null) {
            throw new IllegalArgumentException("no field " + name + " in entity " + type.getName());
        }
        return prop;
    }

    public Object get(String name) {
        if (type == null) {
            return values.get(name);
        }
        int dot = name.indexOf('.');
        String head = dot < 0 ? name : name.substring(0, dot);
        FieldProp prop = prop(head);
        Object value = values.get(head);
        if (!"ref".equals(prop.getKind())) {
            return value;
        }
        if (dot > 0 && "id".equals(name.substring(dot + 1))) {
            return value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value;
        }
        if (value instanceof Long) {
            value = (Long) value == 0L ? null : loadReference(prop, (Long) value);
            if (value != null) {
                values.put(head, value);
            }
        }
        if (dot < 0 || value == null) {
            return value;
        }
        return ((DynamicObject) value).get(name.substring(dot + 1));
    }

    /** The referenced row, null where it isn't there; an id-only object where the field names no entity. */
    private static DynamicObject loadReference(FieldProp prop, Long id) {
        if (prop.getRefEntity() != null) {
            List<DynamicObject> rows = DB.load(MetadataServiceHelper.getDataEntityType(prop.getRefEntity()), id);
            return rows.isEmpty() ? null : rows.get(0);
        }
        DynamicObject idOnly = new DynamicObject(null);
        idOnly.set("id", id);
        return idOnly;
    }

    public void set(String name, Object value) {
        if (type == null) {
            values.put(name, value);
            return;
        }
        if (name.endsWith(".id") && "ref".equals(prop(name.substring(0, name.length() - 3)).getKind())) {
            set(name.substring(0, name.length() - 3), value);
            return;
        }
        FieldProp prop = prop(name);
        values.put(name, convert(prop.getKind(), value));
    }

    private static Object convert(String kind, Object value) {
        if (value == null) {
            return defaultValue(kind);
        }
        switch (kind) {
            case "ref":
                return value instanceof DynamicObject ? value : toLong(value);
            case "long":
                return toLong(value);
            case "int":
                return (int) toLong(value);
            case "boolean":
                return toBoolean(value);
            case "date":
                return value instanceof Date ? new Date(((Date) value).getTime()) : value;
            default:
                return value.toString();
        }
    }

    public static long toLong(Object value) {
        if (value == null) {
            return 0L;
        }
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        String text = value.toString().trim();
        return text.isEmpty() ? 0L : Long.parseLong(text);
    }

    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public String getString(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getLong("id"));
        }
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        return toLong(get(name));
    }

    public int getInt(String name) {
        return (int) toLong(get(name));
    }

    public boolean getBoolean(String name) {
        return toBoolean(get(name));
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    @Override
    public String toString() {
        return (type == null ? "row" : type.getName()) + values;
    }
}
