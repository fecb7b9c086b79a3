package kd.hr.hbp.business.history.util;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.property.FieldProp;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

/** Stand-in for the HR platform: helpers on history rows and entity fields. */
public class HistoryEntityUtils {
    /** The id a field holds, whether as a referenced object or as the id itself. */
    public static Long getDynamicObjectFieldId(DynamicObject dy, String fieldName) {
        return DynamicObject.toLong(dy.get(fieldName));
    }

    public static DynamicObject copyHisDynamicObject(DynamicObject his) {
        return copyHisDynamicObjectWithIgnoreKeySet(his, null);
    }

    /** A copy of the row, but for the ignored fields, with a new id. */
    public static DynamicObject copyHisDynamicObjectWithIgnoreKeySet(DynamicObject his, Set<String> ignoreKeys) {
        DynamicObject copy = new DynamicObject(his.getDynamicObjectType());
        HRDynamicObjectUtils.copy(his, copy, ignoreKeys);
        copy.set("id", DB.genLongId());
        return copy;
    }

    /** The entity's field names, the primary key left out. */
    public static List<String> getFieldsNameList(String entityName) {
        return MetadataServiceHelper.getDataEntityType(entityName).getProperties().stream()
                .map(FieldProp::getName).filter(name -> !"id".equals(name)).collect(Collectors.toList());
    }

    public static String getFieldsNamesString(String entityName) {
        return String.join(",", getFieldsNameList(entityName));
    }
}
