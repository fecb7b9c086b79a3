/*
 * Shows a date field as text through HRDateTimeUtils.formatDate.
 */
package kd.hr.haos.business.service.his.model;

import java.util.Date;
import java.util.Objects;

import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * 日期格式化字段
 */
public class DateFieldElmentModel extends FieldElementModel {

    @Override
    public String getValueString() {
        if (Objects.nonNull(this.getValue())) {
            // A non-null value must be a java.util.Date, otherwise the cast throws
            // ClassCastException.
            Date date = (Date) this.getValue();
            return HRDateTimeUtils.formatDate(date);
        }
        // A null value falls through to the base class, which yields the "none" text.
        return super.getValueString();
    }

}
