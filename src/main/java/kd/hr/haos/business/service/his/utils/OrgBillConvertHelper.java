package kd.hr.haos.business.service.his.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.history.model.EntityHisDynamicObjectModel;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

/**
 * 行政组织历史转换为组织变更单据分录
 */
public class OrgBillConvertHelper {

    private static final String ORG_BILL = "haos_adminorgbill";
    private static final String ADMIN_ORG_HIS = "haos_adminorghis";

    /**
     * One bill row per history model, from its haos_adminorghis row (adminorg is the row's bo),
     * then handed to the function. A null list gives an empty list.
     */
    public List<DynamicObject> convertHisEntityModelToBill(List<EntityHisDynamicObjectModel> hisModels,
                                                           Function<DynamicObject, DynamicObject> function) {
        return toBillRows(hisModels).stream().map(function).collect(Collectors.toList());
    }

    /**
     * 变更：each changed org gets a new id. The function tells whether the row is the root; the
     * parent of every other row is re-pointed to its parent's new id. The old→new id map goes to
     * the consumer.
     */
    public List<DynamicObject> convertHisEntityModelToBill(List<EntityHisDynamicObjectModel> hisModels,
                                                           Function<DynamicObject, Boolean> function,
                                                           Consumer<Map<Long, Long>> orgChangeConsumer) {
        List<DynamicObject> rows = toBillRows(hisModels);
        Map<Long, Long> orgChangeMap = Maps.newHashMapWithExpectedSize(rows.size());
        List<DynamicObject> subRows = Lists.newArrayListWithExpectedSize(rows.size());
        for (DynamicObject row : rows) {
            if (!function.apply(row)) {
                subRows.add(row);
            }
            long newOrgId = ORM.create().genLongId("haos_adminorg");
            orgChangeMap.put(row.getLong("adminorg.id"), newOrgId);
            row.set("adminorg", newOrgId);
        }
        subRows.forEach(row -> repointParent(row, orgChangeMap));
        orgChangeConsumer.accept(orgChangeMap);
        return rows;
    }

    /**
     * 移动：the function runs on each row, then its parent is re-pointed through the old→new id map.
     */
    public List<DynamicObject> convertHisEntityModelToBill(List<EntityHisDynamicObjectModel> hisModels,
                                                           Function<DynamicObject, DynamicObject> function,
                                                           Map<Long, Long> orgChangeMap) {
        List<DynamicObject> rows = convertHisEntityModelToBill(hisModels, function);
        rows.forEach(row -> repointParent(row, orgChangeMap));
        return rows;
    }

    private void repointParent(DynamicObject row, Map<Long, Long> orgChangeMap) {
        Long newParentId = orgChangeMap.get(row.getLong("parent.id"));
        if (newParentId != null) {
            row.set("parent", newParentId);
        }
    }

    private List<DynamicObject> toBillRows(List<EntityHisDynamicObjectModel> hisModels) {
        HRBaseServiceHelper billHelper = new HRBaseServiceHelper(ORG_BILL);
        return Optional.ofNullable(hisModels).orElseGet(() -> Lists.newArrayListWithExpectedSize(0)).stream()
                .map(model -> {
                    DynamicObject his = model.getEntityHisDynMap().get(ADMIN_ORG_HIS);
                    DynamicObject row = billHelper.generateEmptyDynamicObject();
                    HRDynamicObjectUtils.copy(his, row);
                    row.set("id", ORM.create().genLongId(ORG_BILL));
                    row.set("adminorg", his.getLong("bo"));
                    return row;
                }).collect(Collectors.toList());
    }
}
