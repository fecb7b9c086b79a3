/*
 * Shows a province or city field by the name of its base-data object, falling back to a localised
 * "none" text when nothing readable remains.
 */
package kd.hr.haos.business.service.his.model;

import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.property.CityProp;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 省份，城市字段转换
 */
public class CityPropFieldElmentModel extends FieldElementModel {

    @Override
    public String getValueString() {
        // Matches only the exact CityProp class, not subclasses. The value must also be a
        // DynamicObject.
        if(CityProp.class == this.getProperty().getClass() && this.getValue() instanceof DynamicObject){
            DynamicObject basedata=(DynamicObject)this.getValue();
            boolean nameExist = basedata.getDataEntityType().getProperties().stream()
                    .anyMatch(pro -> HRStringUtils.equals(pro.getName(), "name"));
            if (nameExist) {
                // Overwrites the stored value with the name string, so later calls take the
                // plain-string path.
                this.value(basedata.getString("name"));
            }
        }
        // A null value or one whose text is empty is shown as the localised "无" text.
        return Optional.ofNullable(this.getValue()).map(Object::toString)
                .filter(v -> !HRStringUtils.isEmpty(v))
                .orElseGet(() -> ResManager.loadKDString("无", "CityPropFieldElmentModel_1",
                        "hrmp-haos-business", new Object[0]));
    }
}
