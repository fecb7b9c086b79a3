/*
 * Turns one organisation bill (billDy) and its history entries (childrenList) into bill rows, an
 * old-to-new organisation map and reference records. initializeChildren must run after the bill
 * and children are set. It groups the children by the "enable" flag of their "haos_adminorghis"
 * entry and has OrgBillConvertHelper build three lists from those groups: rows before the change,
 * rows after the change, and move rows. The helper also hands back orgChangeMap. getOrgRefRecords
 * and getMovedAdminOrgStatus then read orgChangeMap, so it must be non-null before either is
 * called, through initializeChildren or setOrgChangeMap.
 */
package kd.hr.haos.business.service.his.model;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.hr.haos.business.service.his.utils.OrgBillConvertHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.history.model.EntityHisDynamicObjectModel;
import kd.hr.hbp.common.history.model.HistoryObjectInfoMdoel;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 单据的分录映射关系
 * 1. 子级变更前的数据
 * 2. 子级变更后的数据
 * 3. 组织变更的映射关系（旧组织 -> 新组织）
 * 4. 组织移动的数据
 */
public class BillHisEntityMapping {
    /**
     * Field key for the effective date, read from the bill and written onto every produced row.
     */
    private static final String EFFECT_DATE = "effectdate";
    //单据
    private DynamicObject billDy;
    //后序所有都从childrenList映射出来的
    //行政组织历史分录数据源
    private List<EntityHisDynamicObjectModel> childrenList;
    //子级变更数据-历史
    private List<DynamicObject> beforeBillOfOrgList;
    //子级变更更新数据
    private List<DynamicObject> afterBillOfOrgList;
    //变更基础关系数据  key->变更前，value->变更后
    private Map<Long, Long> orgChangeMap;
    //组织移动
    private List<DynamicObject> moveBillOfOrgList;

    /**
     * Status per organisation id, supplied only through setOrgAndStatusMap. getMovedAdminOrgStatus
     * looks it up with the old (key) ids of orgChangeMap.
     */
    private Map<Long, String> orgAndStatusMap;

    //移动单据中展示变更的组织
    public List<HistoryObjectInfoMdoel> convetToMoveHistoryObjectInfoMdoel(DynamicObject eventDynObj, String prepareEffectDateFieldName) {
        // A null move list yields an empty result. Each move row is wrapped with the same event
        // object and effect-date field name.
        return Optional.ofNullable(moveBillOfOrgList).orElseGet(() -> Lists.newArrayListWithExpectedSize(0))
                .stream()
                .map(dy -> new HistoryObjectInfoMdoel(eventDynObj, dy, prepareEffectDateFieldName))
                .collect(Collectors.toList());
    }


    /**
     * Builds one unsaved "haos_orgrefred" record per orgChangeMap entry. For example, entry 100 ->
     * 200 gives a record with oldorg 100, neworg 200 and the bill's effectdate. orgChangeMap must
     * be non-null here.
     */
    public List<DynamicObject> getOrgRefRecords() {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_orgrefred");
        return orgChangeMap.entrySet().stream()
                .map(entry -> {
                    DynamicObject record = serviceHelper.generateEmptyDynamicObject();
                    record.set("id", genRecordId());
                    record.set("neworg", entry.getValue());
                    record.set("oldorg", entry.getKey());
                    record.set("effectdate", billDy.get("effectdate"));
                    return record;
                })
                .collect(Collectors.toList());
    }

    /**
     * Draws a fresh long id from the ORM for "haos_orgrefred" on each call, so every record gets
     * its own id.
     */
    private Long genRecordId() {
        return ORM.create().genLongId("haos_orgrefred");
    }


    /**
     * The null-safe chain returns null when the model, its entity map or the "haos_adminorghis"
     * entry is missing, or when that entry has no enable value.
     */
    private String getEnable(EntityHisDynamicObjectModel model) {
        return Optional.ofNullable(model)
                .map(EntityHisDynamicObjectModel::getEntityHisDynMap)
                .map(map -> map.get("haos_adminorghis"))
                .map(dy -> dy.getString("enable"))
                .orElse(null);
    }

    public BillHisEntityMapping initializeChildren(OrgBillConvertHelper helper) {
        // Children with a null enable value are filtered out first because Collectors.groupingBy
        // rejects null keys. A group with no members is simply absent, so get("1") or get("2") can
        // return null.
        Map<String, List<EntityHisDynamicObjectModel>> enableGroup = childrenList
                .stream().filter(model -> Objects.nonNull(getEnable(model)))
                .collect(Collectors.groupingBy(this::getEnable));
        //0.子级变更前数据，置为禁用
        this.beforeBillOfOrgList = helper.convertHisEntityModelToBill(enableGroup.get("1"), dy -> {
            // Rows from the enable "1" group keep their data but take the bill's effective date.
            dy.set(EFFECT_DATE, billDy.get(EFFECT_DATE));
            // Marks each pre-change copy as disabled.
            dy.set("enable", "0");
            return dy;
        });

        //1.子级变更数据
        this.afterBillOfOrgList = helper.convertHisEntityModelToBill(enableGroup.get("1"), dy -> {
            //判断是否是根级变更
            boolean isChangeRoot = Objects.equals(dy.getLong("adminorg.id"), billDy.getLong("adminorg.id"));
            // A row is the root of the change when its adminorg id equals the bill's adminorg id.
            // Only the root takes the bill's parent, and for type "1040" also the bill's fields
            // and company.
            if (isChangeRoot) {
                //根级变更时，按单据上的组织类型处理
                String adminTypeId = billDy.getString("adminorgtype.adminorgtypest.id");
                // The type id is read through the path adminorgtype.adminorgtypest.id on the bill.
                if (HRStringUtils.equals(adminTypeId, "1040")) {
                    HRDynamicObjectUtils.copy(billDy, dy, Sets.newHashSet("adminorg"));
                    // Company is set explicitly from the bill after the copy.
                    dy.set("company.id", billDy.get("company.id"));

                }
                //父级
                dy.set("parent", billDy.get("parent"));

            } else {
                //非根级变更 都为单据上的company
                dy.set("company.id", billDy.get("company.id"));
            }

            // Every post-change row, root or not, gets the bill's effective date.
            dy.set(EFFECT_DATE, billDy.get(EFFECT_DATE));
            // Appends the effective date in yyyy-MM-dd form directly to the existing number with
            // no separator. For example, "A01" becomes "A01" followed by the ten-character date
            // text.
            dy.set("number", dy.getString("number") + HRDateTimeUtils.format(billDy.getDate(EFFECT_DATE), "yyyy-MM-dd"));
            // This lambda returns the root flag rather than the row, unlike the other two
            // conversions. The consumer passed after it stores the map the helper supplies into
            // orgChangeMap.
            return isChangeRoot;
        }, map -> orgChangeMap = map);

        //2.组织移动数据
        this.moveBillOfOrgList = helper.convertHisEntityModelToBill(enableGroup.get("2"), dy -> {
            // Move rows (enable "2") take the bill's company and effective date.
            dy.set("company.id", billDy.get("company.id"));
            dy.set(EFFECT_DATE, billDy.get(EFFECT_DATE));
            // The helper receives a new HashMap copy of orgChangeMap as it stands after the
            // previous step, or an empty map if it is still null.
            return dy;
        }, Maps.newHashMap(Optional.ofNullable(this.orgChangeMap)
                .orElseGet(() -> Maps.newHashMapWithExpectedSize(0))));

        // Returns this, so calls can be chained after initialisation.
        return this;
    }


    /**
     * Maps each new org id to the status of its old org. For example, orgChangeMap {100 -> 200}
     * with orgAndStatusMap {100 -> "C"} gives {200 -> "C"}. Old ids with no status are skipped.
     * Both maps must be non-null.
     */
    public Map<Long,String> getMovedAdminOrgStatus(){
        //变更后组织id -> 变更前组织状态
        Map<Long, String> movedAdminOrgStatusMap = Maps.newHashMapWithExpectedSize(this.getOrgChangeMap().size());

        this.getOrgChangeMap().entrySet().stream().forEach(entry->{
            String status = this.getOrgAndStatusMap().get(entry.getKey());
            if(Objects.nonNull(status)){
                movedAdminOrgStatusMap.put(entry.getValue(),status);
            }
        });
        return movedAdminOrgStatusMap;
    }

    public List<DynamicObject> getBeforeBillOfOrgList() {
        return beforeBillOfOrgList;
    }

    public void setBeforeBillOfOrgList(List<DynamicObject> beforeBillOfOrgList) {
        this.beforeBillOfOrgList = beforeBillOfOrgList;
    }

    public List<DynamicObject> getMoveBillOfOrgList() {
        return moveBillOfOrgList;
    }

    public List<DynamicObject> getAfterBillOfOrgList() {
        return afterBillOfOrgList;
    }

    public void setAfterBillOfOrgList(List<DynamicObject> afterBillOfOrgList) {
        this.afterBillOfOrgList = afterBillOfOrgList;
    }

    public Map<Long, String> getOrgAndStatusMap() {
        return orgAndStatusMap;
    }

    public void setOrgAndStatusMap(Map<Long, String> orgAndStatusMap) {
        this.orgAndStatusMap = orgAndStatusMap;
    }

    public Map<Long, Long> getOrgChangeMap() {
        return orgChangeMap;
    }

    public void setOrgChangeMap(Map<Long, Long> orgChangeMap) {
        this.orgChangeMap = orgChangeMap;
    }

    public DynamicObject getBillDy() {
        return billDy;
    }

    public void setBillDy(DynamicObject billDy) {
        this.billDy = billDy;
    }

    public List<EntityHisDynamicObjectModel> getChildrenList() {
        return childrenList;
    }

    public void setChildrenList(List<EntityHisDynamicObjectModel> childrenList) {
        this.childrenList = childrenList;
    }
}
