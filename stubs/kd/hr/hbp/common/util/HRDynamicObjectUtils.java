package kd.hr.hbp.common.util;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.FieldProp;

/** Stand-in for the HR platform: copies the values of the fields that two objects share. */
public class HRDynamicObjectUtils {
    public static void copy(DynamicObject source, DynamicObject target) {
        copy(source, target, null, null);
    }

    public static void copy(DynamicObject source, DynamicObject target, Set<String> ignoreFields) {
        copy(source, target, ignoreFields, null);
    }

    /** transMap gives, by source field, the target field that takes its value. */
    public static void copy(DynamicObject source, DynamicObject target, Set<String> ignoreFields, Map<String, String> transMap) {
        for (FieldProp prop : source.getDynamicObjectType().getProperties()) {
            String name = prop.getName();
            String targetName = transMap != null && transMap.containsKey(name) ? transMap.get(name) : name;
            if ((ignoreFields == null || !ignoreFields.contains(name))
                    && target.getDynamicObjectType().getProperty(targetName) != null) {
                Object value = source.get(name);
                // A reference to a row that isn't there passes on its id.
                target.set(targetName, value == null && "ref".equals(prop.getKind()) ? source.get(name + ".id") : value);
            }
        }
    }
}
