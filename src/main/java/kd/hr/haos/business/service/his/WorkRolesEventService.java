/*
 * Builds event records for work-role changes. Operation events are created per business data row
 * and bill events per bill. Each one gets a fresh id from ORM.genLongId for its own entity and is
 * returned in a map keyed by the source row or bill id. The addBatch methods only build the events
 * in memory and do not persist them; WorkRolesHisService.saveHis wraps the returned operation
 * events in history models. discardBatchEvent is the one method here that writes to storage: it
 * loads stored bill events and updates their status.
 */
package kd.hr.haos.business.service.his;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @description: 工作角色事件服务类
 */
public class WorkRolesEventService {

    //事件来源可能由单据引起也可能由数据行引起，从而有两种事件
    private static final String SOURCE_BILL = "sourcebill";
    /**
     * Field names that serve both as event attributes and as the keys read back when building the
     * returned maps.
     */
    private static final String SOURCE_BO = "sourcebo";
    /**
     * Entity number of bill events, used by generateEventDynamicObject, generateBillEvent,
     * discardBatchEvent and genBillEventId.
     */
    private static final String HAOS_WORKROLES_BLEVENT = "haos_workroles_blevent";
    private static final String HAOS_WORKROLES_OPEVENT = "haos_workroles_opevent";

    /**
     * 批量生成工作角色操作事件 - 业务数据
     *
     * @param opType   操作类型
     * @param opDyList 业务数据列表
     * @return 事件
     */
    public Map<Long,DynamicObject> addBatchOpEvent(String entityName,String datastatus,String opType, DynamicObject... opDyList) {
        // The helper here only supplies empty operation-event objects; nothing is queried or saved
        // through it.
        HRBaseServiceHelper helper = new HRBaseServiceHelper(HAOS_WORKROLES_OPEVENT);
        // Produces one event per input row, in input order.
        DynamicObject[] eventArr = Arrays.stream(opDyList)
                .map(billDy -> generateOpEvent(helper, datastatus, entityName, opType, billDy))
                .toArray(DynamicObject[]::new);
        Map<Long, DynamicObject> opIdAndEventIdMap = Maps.newHashMapWithExpectedSize(eventArr.length);
        // The map is keyed by sourcebo, the row's id, so callers must assign ids first, as saveHis
        // does through setFieldId. Two rows with the same id leave only the later event in the
        // map.
        Arrays.stream(eventArr).forEach(event -> opIdAndEventIdMap.put(event.getLong(SOURCE_BO), event));
        return opIdAndEventIdMap;
    }

    /**
     * 批量新增单据事件
     *
     * @param billDyList 单据列表
     * @return 事件
     */
    public Map<Long, DynamicObject> addBatchNewEvent(String entityName, String datastatus, DynamicObject... billDyList) {
        // 生成单据事件集合
        HRBaseServiceHelper helper = new HRBaseServiceHelper(HAOS_WORKROLES_BLEVENT);
        // Produces one bill event per bill, each with a freshly generated id.
        DynamicObject[] eventArr = Arrays.stream(billDyList)
                .map(billDy -> generateBillEvent(helper, datastatus, entityName, billDy))
                .toArray(DynamicObject[]::new);
        // 单据Id与事件id映射关系
        Map<Long, DynamicObject> billIdAndEventIdMap = Maps.newHashMap();
        // The map is keyed by sourcebill; bills sharing an id collapse to the last event built.
        Arrays.stream(eventArr).forEach(event -> billIdAndEventIdMap.put(event.getLong(SOURCE_BILL), event));
        return billIdAndEventIdMap;
    }

    /**
     * 批量废止事件
     *
     * @param eventIdList 事件id列表
     */
    public void discardBatchEvent(List<Long> eventIdList) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(HAOS_WORKROLES_BLEVENT);
        QFilter eventFilter = new QFilter("id", "in", eventIdList);
        // Only id and status are loaded, since status is the only field changed before the update.
        DynamicObject[] eventDyArr = helper.query("id,status", new QFilter[]{eventFilter});
        if (Objects.nonNull(eventDyArr) && eventDyArr.length > 0) {
            Arrays.stream(eventDyArr).forEach(event -> {
                // Each loaded event is set to status "-1", which is how this method discards it.
                event.set("status", "-1");
            });
        }
        // Persists the status change for all loaded events in one call.
        helper.update(eventDyArr);
    }

    /**
     * 简易生成事件DY
     *
     * @param sourceEntity 源实体
     * @return 事件dy
     */
    public static DynamicObject generateEventDynamicObject(String sourceEntity, Long sourceBillId, Long sourceBillEntryId, String status,Long changeOperId) {
        // Builds the event from entity metadata rather than an HRBaseServiceHelper. Unlike
        // generateBillEvent, it sets no id and no strategy, and it records the bill entry id and
        // status passed in by the caller.
        DynamicObject dyn = new DynamicObject(MetadataServiceHelper.getDataEntityType(HAOS_WORKROLES_BLEVENT));
        dyn.set("sourceapp", "haos");
        dyn.set("sourceentity", sourceEntity);
        dyn.set("sourcebill", sourceBillId);
        dyn.set("sourcebillentry", sourceBillEntryId);
        dyn.set("eventcls", "A");
        dyn.set("status", status);
        dyn.set("changeoper",changeOperId);
        return dyn;
    }


    /**
     * 生成单据事件
     *
     * @param helper 工作角色辅助
     * @param billDy 单据Dy
     * @return 单据事件
     */
    private DynamicObject generateBillEvent(HRBaseServiceHelper helper, String datastatus, String entityName, DynamicObject billDy) {
        // The source bill id is read from the bill's own id; changeoper is copied from the bill
        // as-is.
        long sourceBillId = billDy.getLong("id");
        DynamicObject eventDy = helper.generateEmptyDynamicObject();
        eventDy.set("sourceapp", "haos");
        eventDy.set("sourceentity", entityName);
        eventDy.set("sourcebill", sourceBillId);
        eventDy.set("eventcls", "A");
        eventDy.set("status", datastatus);
        eventDy.set("strategy", 1020L);
        // The id is assigned up front so the event can be keyed and referenced before anything is
        // saved.
        eventDy.set("id", genBillEventId());
        eventDy.set("changeoper",billDy.get("changeoper"));
        return eventDy;
    }

    /**
     * 生成操作事件
     *
     * @param helper 工作角色辅助
     * @param dy     单据Dy
     * @return 操作事件
     */
    private DynamicObject generateOpEvent(HRBaseServiceHelper helper, String datastatus, String entityName, String opType, DynamicObject dy) {
        // sourcebo holds the business row id, which is the key addBatchOpEvent uses for its
        // returned map.
        long sourceBoId = dy.getLong("id");
        DynamicObject eventDy = helper.generateEmptyDynamicObject();
        eventDy.set("sourceapp", "haos");
        eventDy.set("sourceentity", entityName);
        eventDy.set("sourcebo", sourceBoId);
        eventDy.set("operatetype", opType);
        // The operating user is taken from the row's modifier, and the operation date is the
        // moment the event is built.
        eventDy.set("operateuser", dy.get("modifier"));
        eventDy.set("operatedate", new Date());
        eventDy.set("eventcls", "1");
        eventDy.set("status", datastatus);
        eventDy.set("id", genOpEventId());
        return eventDy;
    }

    /**
     * 生成操作事件Id
     *
     * @return 操作事件Id
     */
    private Long genOpEventId() {
        // Ids are generated against the operation-event entity number, separately from bill-event
        // ids.
        return ORM.create().genLongId(HAOS_WORKROLES_OPEVENT);
    }

    /**
     * 生成单据事件Id
     *
     * @return 单据事件Id
     */
    private Long genBillEventId() {
        return ORM.create().genLongId(HAOS_WORKROLES_BLEVENT);
    }
}
