/*
 * A named block of field elements with a display order, assembled fluently through build, name,
 * fieldElement and order. It turns its fields into name labels and value controls for one side of
 * a comparison view. Both lists keep the order in which the fields were added, and a block with no
 * fields yields empty lists.
 */
package kd.hr.haos.business.service.his.model;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.haos.business.service.his.utils.ViewPosition;

/**
 * 组织业务变更header模型
 */
public class BlockElementModel {
    //版块的名字
    private String name;
    //元素集合
    private List<FieldElementModel> fieldElementList;
    //显示顺序
    private int order;

    /**
     * Each field builds its own name label, with control ids prefixed by the view position.
     */
    public List<LabelAp> createNameApList(ViewPosition prefix) {
        return Optional.ofNullable(this.fieldElementList)
                .orElseGet(() -> Lists.newArrayListWithExpectedSize(0))
                .stream().map(fieldEle -> fieldEle.createNameAp(prefix))
                .collect(Collectors.toList());
    }

    /**
     * Each field builds its value control, whose text and colour depend on the field subclass and
     * the position.
     */
    public List<ControlAp<?>> createValueApList(ViewPosition prefix) {
        return Optional.ofNullable(this.fieldElementList)
                .orElseGet(() -> Lists.newArrayListWithExpectedSize(0))
                .stream().map(fieldEle -> fieldEle.createValueAp(prefix))
                .collect(Collectors.toList());
    }

    public static BlockElementModel build() {
        return new BlockElementModel();
    }

    public BlockElementModel name(String name) {
        this.name = name;
        return this;
    }

    /**
     * The list is created lazily on the first add. Duplicates and null entries are kept as given.
     */
    public BlockElementModel fieldElement(FieldElementModel fieldElement) {
        if (Objects.isNull(this.fieldElementList)) {
            this.fieldElementList = Lists.newArrayListWithExpectedSize(10);
        }
        this.fieldElementList.add(fieldElement);
        return this;
    }

    /**
     * Only stored here; nothing in this class sorts by it.
     */
    public BlockElementModel order(int order) {
        this.order = order;
        return this;
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when no field has been added.
     */
    public List<FieldElementModel> getFieldElmentList() {
        return fieldElementList;
    }
}
