/*
 * Holds the block lists for the left and right sides of a before/after comparison and renders each
 * side as two flex panels. One panel holds the field-name labels and the other the value controls.
 * Panel keys are the view position's name followed by a fixed suffix, so each position gets
 * distinct keys. Blocks are flattened in list order, fields in insertion order, so the name and
 * value panels of one side line up row by row.
 */
package kd.hr.haos.business.service.his.model;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.haos.business.service.his.utils.ViewPosition;
import kd.hr.hbp.common.control.HRFlexPanelAp;

/**
 * 左右属性ap
 */
public class CompareViewModel {
    /**
     * Blocks shown on the left side.
     */
    private List<BlockElementModel> left;
    /**
     * Blocks shown on the right side.
     */
    private List<BlockElementModel> right;



    /**
     * Name panels stack labels in a column aligned to the flex end, with grow 0, so names sit
     * flush against the value column. With position RIGHT the key is "RIGHTnameleftblock".
     */
    public FlexPanelAp createNameLeftAp(ViewPosition prefix) {
        FlexPanelAp flexPanelAp = new HRFlexPanelAp.Builder(prefix.name() + "nameleftblock")
                .setDirection("column")
                .setAlignItems("flex-end")
                .setJustifyContent("flex-start")
                .setGrow(0)
                .setOverflow("visible").build();
        flexPanelAp.getItems().addAll(this.createNameAp(prefix,() -> this.left));
        return flexPanelAp;

    }

    /**
     * Same layout as the left name panel, filled from the right blocks.
     */
    public FlexPanelAp createNameRightAp(ViewPosition prefix) {
        FlexPanelAp flexPanelAp = new HRFlexPanelAp.Builder(prefix.name() + "namerightblock")
                .setDirection("column")
                .setAlignItems("flex-end")
                .setJustifyContent("flex-start")
                .setGrow(0)
                .setOverflow("visible").build();
        flexPanelAp.getItems().addAll(this.createNameAp(prefix,() -> this.right));
        return flexPanelAp;
    }

    /**
     * Value panels align to flex start with no grow set, so values start at the edge next to the
     * names.
     */
    public FlexPanelAp createValueLeftAp(ViewPosition prefix) {
        FlexPanelAp flexPanelAp = new HRFlexPanelAp.Builder(prefix.name() + "valueleftblock")
                .setDirection("column")
                .setAlignItems("flex-start")
                .setJustifyContent("flex-start")
                .setOverflow("visible").build();
        flexPanelAp.getItems().addAll(this.createValueAp(prefix,() -> this.left));
        return flexPanelAp;
    }

    /**
     * Same layout as the left value panel, filled from the right blocks.
     */
    public FlexPanelAp createValueRightAp(ViewPosition prefix) {
        FlexPanelAp flexPanelAp = new HRFlexPanelAp.Builder(prefix.name() + "valuerightblock")
                .setDirection("column")
                .setAlignItems("flex-start")
                .setJustifyContent("flex-start")
                .setOverflow("visible").build();
        flexPanelAp.getItems().addAll(this.createValueAp(prefix,() -> this.right));
        return flexPanelAp;
    }

    /**
     * The supplier reads the side's field when called, so one helper serves both sides. A null
     * list gives an empty panel.
     */
    private List<LabelAp> createNameAp(ViewPosition prefix, Supplier<List<BlockElementModel>> blocks) {
        return Optional.ofNullable(blocks.get()).orElseGet(() -> Lists.newArrayListWithExpectedSize(0))
                .stream().map(block -> block.createNameApList(prefix))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    /**
     * Flattens each block's value controls into one list, block by block.
     */
    private List<ControlAp<?>> createValueAp(ViewPosition prefix,Supplier<List<BlockElementModel>> blocks) {
        return Optional.ofNullable(blocks.get()).orElseGet(() -> Lists.newArrayListWithExpectedSize(0))
                .stream().map(block -> block.createValueApList(prefix))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    /**
     * Both sides start null until left and right are called.
     */
    public static CompareViewModel build() {
        return new CompareViewModel();
    }

    public CompareViewModel right(List<BlockElementModel> right) {
        this.right = right;
        return this;
    }

    public CompareViewModel left(List<BlockElementModel> left) {
        this.left = left;
        return this;
    }

    public List<BlockElementModel> getLeft() {
        return left;
    }

    public List<BlockElementModel> getRight() {
        return right;
    }
}
