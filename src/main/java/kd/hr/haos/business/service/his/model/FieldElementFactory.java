/*
 * Picks the FieldElementModel subclass that matches a property's concrete class, with the plain
 * model as the fallback. The caller still has to set the property and value on the result.
 */
package kd.hr.haos.business.service.his.model;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * 工厂类，用于创建Field模型
 */
public class FieldElementFactory {
    /**
     * Keys are canonical class names. Each supplier gives a new model on every call. The map is
     * unmodifiable after static initialisation.
     */
    private static final Map<String, Supplier<FieldElementModel>> FIELDTYPEMAP;

    static {
        Map<String, Supplier<FieldElementModel>> temp = Maps.newHashMapWithExpectedSize(1);
        temp.put("kd.bos.entity.property.BooleanProp", CheckFieldElmentModel::new);
        temp.put("kd.bos.entity.property.DateProp", DateFieldElmentModel::new);
        temp.put("kd.bos.entity.property.CityProp", CityPropFieldElmentModel::new);
        //添加属性 每个功能的特殊性处理区
        FIELDTYPEMAP = Collections.unmodifiableMap(temp);
    }

    /**
     * A null property gives a plain model. Lookup uses the exact class name, so subclasses of the
     * mapped properties and any unmapped type also get a plain FieldElementModel.
     */
    public static FieldElementModel create(IDataEntityProperty property) {
        if (Objects.isNull(property)) {
            return FieldElementModel.build();
        }

        return Optional.ofNullable(FIELDTYPEMAP.get(property.getClass().getCanonicalName()))
                .orElse(FieldElementModel::new)
                .get();
    }
}
