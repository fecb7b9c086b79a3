/*
 * Pairs one entity property with a value and renders them as two labels: a grey name label and a
 * value label coloured by side. getValueString supplies the value text, and subclasses override it
 * for booleans, dates and cities. createLabelAp holds the shared styling, and a consumer it runs
 * last can override it. The property must be set before any create or getValueString call.
 */
package kd.hr.haos.business.service.his.model;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.property.BasedataProp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.haos.business.service.his.utils.ViewPosition;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 组织业务变更header模型
 */
public class FieldElementModel {
    //属性名
    private IDataEntityProperty property;
    //值
    private Object value;

    /**
     * The id is the position name plus the property name. The text is the property's locale
     * display name followed by a localised colon. The empty consumer keeps the default grey
     * colour.
     */
    public LabelAp createNameAp(ViewPosition prefix) {
        String mark=ResManager.loadKDString("：","FieldElementModel_0",
                "hrmp-haos-business", new Object[0]);
        return createLabelAp(prefix, prefix.name() + property.getName(), getProperty().getDisplayName().getLocaleValue()+mark, (ap) -> {

        });
    }

    /**
     * Only the exact BasedataProp class with a DynamicObject value is resolved. The value is
     * replaced by its "name" when that property exists, so later calls see the string.
     */
    public String getValueString() {
        if(BasedataProp.class == this.getProperty().getClass() && this.getValue() instanceof DynamicObject){
            DynamicObject basedata=(DynamicObject)value;
            boolean nameExist = basedata.getDataEntityType().getProperties().stream()
                    .anyMatch(pro -> HRStringUtils.equals(pro.getName(), "name"));
            if (nameExist) {
                value=basedata.getString("name");
            }
        }
        // Null or empty text falls back to the localised "无" string.
        return Optional.ofNullable(value).map(Objects::toString)
                .filter(v -> !HRStringUtils.isEmpty(v))
                .orElseGet(() -> ResManager.loadKDString("无","FieldElementModel_1",
                        "hrmp-haos-business", new Object[0]));
    }

    /**
     * The value id adds "value" after the name label's id, keeping the two labels distinct. RIGHT
     * values are green and all other positions dark, overriding the grey default.
     */
    public ControlAp<?> createValueAp(ViewPosition prefix) {
        return createLabelAp(prefix, prefix.name() + property.getName() + "value", this.getValueString()
                , (ap) -> {
                    if (prefix == ViewPosition.RIGHT) {
                        ap.setForeColor("#26B175");
                    } else {
                        ap.setForeColor("#333333");
                    }
                });
    }

    /**
     * The same id serves as id and key. The consumer runs after the default colour and the 10px
     * top and bottom margins are set, so it can override them. A null consumer is skipped.
     */
    protected LabelAp createLabelAp(ViewPosition prefix, String id, String name, Consumer<LabelAp> apConsumer) {
        LabelAp labelAp = new LabelAp();
        labelAp.setId(id);
        labelAp.setKey(id);
        labelAp.setName(new LocaleString(name));
        labelAp.setGrow(0);
        labelAp.setForeColor("#999999");
        Style style = new Style();
        Margin margin = new Margin();
        margin.setTop("10px");
        margin.setBottom("10px");
        style.setMargin(margin);
        labelAp.setStyle(style);
        Optional.ofNullable(apConsumer).ifPresent(consumer -> consumer.accept(labelAp));
        return labelAp;
    }

    public static FieldElementModel build() {
        return new FieldElementModel();
    }

    public IDataEntityProperty getProperty() {
        return property;
    }

    public FieldElementModel property(IDataEntityProperty property) {
        this.property = property;
        return this;
    }

    public Object getValue() {
        return value;
    }

    public FieldElementModel value(Object value) {
        this.value = value;
        return this;
    }
}
