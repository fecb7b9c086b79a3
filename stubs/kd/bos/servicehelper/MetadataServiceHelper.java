/*
 * Entity types come from haos-entities.txt on the classpath, read once on first use and kept; an
 * unknown entity name gives IllegalArgumentException.
 */
package kd.bos.servicehelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.FieldProp;

/** Stand-in for the platform: entity metadata, read once from the module's schema file haos-entities.txt. */
public class MetadataServiceHelper {
    private static final String[] HISTORY_FIELDS = {"bo:long", "ce:long", "de:long", "bsed:date", "bsled:date",
            "datastatus:text", "isnewbo:boolean", "islastversion:boolean"};
    private static Map<String, DynamicObjectType> types;

    public static DynamicObjectType getDataEntityType(String entityName) {
        DynamicObjectType type = getTypes().get(entityName);
        if (type == null) {
            throw new IllegalArgumentException("entity not in the schema: " + entityName);
        }
        return type;
    }

    public static synchronized Map<String, DynamicObjectType> getTypes() {
        if (types == null) {
            types = load();
        }
        return types;
    }

    private static Map<String, DynamicObjectType> load() {
        Map<String, DynamicObjectType> result = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                MetadataServiceHelper.class.getResourceAsStream("/haos-entities.txt"), StandardCharsets.UTF_8))) {
            DynamicObjectType current = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[")) {
                    current = readEntity(line.substring(1, line.length() - 1).split("\\s+"), result);
                    result.put(current.getName(), current);
                } else {
                    String[] parts = line.split("[:\\s]+");
                    String kind = parts[1];
                    String ref = null;
                    String column = null;
                    String display = null;
                    for (int i = 2; i < parts.length; i++) {
                        if (parts[i].startsWith("col=")) {
                            column = parts[i].substring(4);
                        } else if (i == 2 && ("ref".equals(kind) || "city".equals(kind)) && parts[i].matches("[a-z_]+")) {
                            ref = parts[i];
                        } else {
                            display = parts[i];
                        }
                    }
                    current.addProperty(FieldProp.create(parts[0], kind, ref, column, display));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read haos-entities.txt", e);
        }
        return result;
    }

    private static DynamicObjectType readEntity(String[] words, Map<String, DynamicObjectType> known) {
        Map<String, String> options = new LinkedHashMap<>();
        for (int i = 1; i < words.length; i++) {
            String[] pair = words[i].split("=");
            options.put(pair[0], pair[1]);
        }
        // his=, fields= or table= copy the named entity's fields; table= also reuses its table,
        // else the table is t_ plus the entity name; his= also adds the eight history fields.
        String base = options.getOrDefault("table", options.getOrDefault("fields", options.get("his")));
        String table = options.containsKey("table") ? known.get(base).getTableName() : "t_" + words[0];
        DynamicObjectType type = new DynamicObjectType(words[0], table, options.get("type"), options.get("event"));
        type.addProperty(FieldProp.create("id", "long", null, "fid", null));
        if (base != null) {
            known.get(base).getProperties().forEach(type::addProperty);
        }
        if (options.containsKey("his")) {
            for (String field : HISTORY_FIELDS) {
                String[] pair = field.split(":");
                type.addProperty(FieldProp.create(pair[0], pair[1], null, null, null));
            }
        }
        return type;
    }
}
