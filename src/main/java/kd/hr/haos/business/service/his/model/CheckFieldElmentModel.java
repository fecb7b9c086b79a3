/*
 * Shows a boolean field's value as the localised "yes" or "no" text.
 */
package kd.hr.haos.business.service.his.model;

import java.util.Optional;

import kd.bos.dataentity.resource.ResManager;

/**
 * boolean类型的字段 元素
 */
public class CheckFieldElmentModel extends FieldElementModel {
    @Override
    public String getValueString() {
        //是 否 的多语
        String value = ResManager.loadKDString("是","CheckFieldElmentModel_0",
                "hrmp-haos-business", new Object[0]);
        // The value goes through Boolean.valueOf(toString()), so only text equal to "true",
        // ignoring case, counts as yes. Null or any other value shows "no".
        if (!Optional.ofNullable(this.getValue()).map(v -> Boolean.valueOf(v.toString()))
                .orElse(Boolean.FALSE)) {
            value = ResManager.loadKDString("否","CheckFieldElmentModel_1",
                    "hrmp-haos-business", new Object[0]);
        }
        return value;
    }
}
