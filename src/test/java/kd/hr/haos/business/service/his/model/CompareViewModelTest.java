/*
 * Checks that CompareViewModel lays out two sides of field blocks as name and value panels, and
 * that FieldElementFactory picks a field model class by property. block() reads five fields of a
 * loaded bill. The left bill fills them all; the right bill only references an org id that was
 * never saved. Panel keys and item ids are built from the side's name followed by fixed texts, for
 * example "LEFT" plus "nameleftblock".
 */
package kd.hr.haos.business.service.his.model;

import static kd.hr.haos.TestData.daysFromNow;
import static kd.hr.haos.TestData.load;
import static kd.hr.haos.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.haos.TestData;
import kd.hr.haos.business.service.his.utils.ViewPosition;
import kd.hr.hbp.common.util.HRDateTimeUtils;

import org.junit.jupiter.api.Test;

class CompareViewModelTest {
    /**
     * Read once; every field property in these tests comes from this type.
     */
    private static final DynamicObjectType BILL = MetadataServiceHelper.getDataEntityType("haos_adminorgbill");

    /**
     * The factory chooses the model class from the property; the property and the bill's value are
     * then set on that model.
     */
    private static FieldElementModel field(String name, Object value) {
        return FieldElementFactory.create(BILL.getProperty(name)).property(BILL.getProperty(name)).value(value);
    }

    private static BlockElementModel block(DynamicObject bill) {
        BlockElementModel block = BlockElementModel.build().name("基本信息").order(1);
        // This order fixes item order in every panel. The expected text lists follow it, and index
        // 4 is city.
        for (String name : new String[]{"name", "parent", "isvirtual", "effectdate", "city"}) {
            block.fieldElement(field(name, bill.get(name)));
        }
        return block;
    }

    /**
     * The shown text of each panel item, in panel order.
     */
    private static List<String> texts(FlexPanelAp panel) {
        return panel.getItems().stream().map(item -> item.getName().getLocaleValue()).collect(Collectors.toList());
    }

    @Test
    void blocksBecomeNameAndValueColumns() {
        TestData.reset();
        save("haos_adminorg", 200L, "name", "公司");
        // City 31 is saved so the left city value can be shown by its name 深圳.
        save("bd_city", 31L, "number", "0755", "name", "深圳");
        Date date = daysFromNow(0);
        save("haos_adminorgbill", 1L, "name", "研发部", "parent", 200L, "isvirtual", true, "effectdate", date, "city", 31L);
        // Bill 2 points at org 999, which has no saved row, and sets nothing else.
        save("haos_adminorgbill", 2L, "parent", 999L);
        BlockElementModel left = block(load("haos_adminorgbill", 1L));
        BlockElementModel right = block(load("haos_adminorgbill", 2L));
        CompareViewModel view = CompareViewModel.build().left(Collections.singletonList(left)).right(Collections.singletonList(right));

        // The left name panel does not grow and aligns labels to flex-end. Each label's id is the
        // side plus the field name, its text is the display name plus "：", and it is grey with a
        // 10px top margin.
        FlexPanelAp names = view.createNameLeftAp(ViewPosition.LEFT);
        assertEquals("LEFTnameleftblock", names.getKey());
        assertEquals(0, names.getGrow());
        assertEquals("flex-end", names.getAlignItems());
        assertEquals("LEFTname", names.getItems().get(0).getId());
        assertEquals("名称：", names.getItems().get(0).getName().getLocaleValue());
        assertEquals("#999999", names.getItems().get(0).getForeColor());
        assertEquals("10px", names.getItems().get(0).getStyle().getMargin().getTop());

        FlexPanelAp values = view.createValueLeftAp(ViewPosition.LEFT);
        assertEquals("LEFTvalueleftblock", values.getKey());
        ControlAp<?> first = values.getItems().get(0);
        assertEquals("LEFTnamevalue", first.getId());
        assertEquals("#333333", first.getForeColor());
        // Value items render as text: the parent reference by its name 公司, the checkbox true as 是,
        // the date via HRDateTimeUtils.formatDate, and the city by name.
        assertEquals(java.util.Arrays.asList("研发部", "公司", "是", HRDateTimeUtils.formatDate(date), "深圳"), texts(values));
        // Built again, the base data and city values still show their names.
        assertEquals(texts(values), texts(view.createValueLeftAp(ViewPosition.LEFT)));

        FlexPanelAp rightValues = view.createValueRightAp(ViewPosition.RIGHT);
        assertEquals("RIGHTvaluerightblock", rightValues.getKey());
        // Unset values and the unsaved parent 999 are both expected as 无; a false checkbox as 否.
        assertEquals(java.util.Arrays.asList("无", "无", "否", "无", "无"), texts(rightValues));
        assertEquals("RIGHTcityvalue", rightValues.getItems().get(4).getId());
        // The right city value is expected in #26B175, while the left name value above is #333333.
        assertEquals("#26B175", rightValues.getItems().get(4).getForeColor());
        assertEquals("RIGHTnamerightblock", view.createNameRightAp(ViewPosition.RIGHT).getKey());
        // A view built with no blocks still gives a name panel, just with no items.
        assertEquals(0, CompareViewModel.build().createNameLeftAp(ViewPosition.LEFT).getItems().size());
    }

    @Test
    void factoryPicksTheModelByPropertyClass() {
        // Checkbox, date and city properties each get their own model. The parent reference falls
        // back to the plain FieldElementModel.
        assertEquals(CheckFieldElmentModel.class, FieldElementFactory.create(BILL.getProperty("isvirtual")).getClass());
        assertEquals(DateFieldElmentModel.class, FieldElementFactory.create(BILL.getProperty("effectdate")).getClass());
        assertEquals(CityPropFieldElmentModel.class, FieldElementFactory.create(BILL.getProperty("city")).getClass());
        assertEquals(FieldElementModel.class, FieldElementFactory.create(BILL.getProperty("parent")).getClass());
    }
}
