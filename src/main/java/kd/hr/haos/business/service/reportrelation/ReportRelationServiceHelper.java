/*
 * Static helpers that keep versioned history rows for reporting relations in step with edits,
 * using SingleEntityHistoryFacade configured by setHistoryEntityModel. Save, enable and disable
 * all end in changeReportRelHis. It looks up each relation's last history version and sorts the
 * relation into one of four lists. The sort depends on whether its enable date counts as reached
 * and whether admin org, role or reporting type changed. Each list goes to a different facade
 * batch call. For every relation, setOperateEvent builds an event object whose status mirrors that
 * effective-or-pending decision. effectReportRel later effects pending history rows whose start
 * date has passed; the remaining methods delete, revise, record change logs, query relations and
 * build fixed configuration models.
 */
package kd.hr.haos.business.service.reportrelation;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.history.facade.SingleEntityHistoryFacade;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.history.model.HistoryEntityModel;
import kd.hr.hbp.common.history.model.HistoryObjectInfoMdoel;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hrmp.hbos.common.model.ReportRelEnableOpModel;
import kd.hrmp.hbos.common.model.RoleReportRelEditModel;

public class ReportRelationServiceHelper {

    /**
     * 查询汇报关系的最新版本数据
     *
     * @param reportRelDys
     */
    public static Map<Long, DynamicObject> queryLastVersionReporeRel(DynamicObject[] reportRelDys, String hisPageKey) {
        // The helper is bound to whichever history entity the caller names, so the same code
        // serves any history page key.
        HRBaseServiceHelper reportRelHisHelper = new HRBaseServiceHelper(hisPageKey);

        // Relation ids are collected because history rows point back to their business object
        // through the "bo" field.
        List<Long> boIdList = new ArrayList<>(reportRelDys.length);

        for (DynamicObject dy : reportRelDys) {
            Long id = dy.getLong("id");
            boIdList.add(id);
        }

        // Only rows flagged as last version are read, giving at most the current version per
        // relation as the comparison baseline.
        QFilter filter = new QFilter("islastversion", "=", "1");
        QFilter idFilter = new QFilter("bo", "in", boIdList);
        // Only the fields isNewReportRelBo compares are selected, plus bo for keying.
        DynamicObject[] reportRelHisDys = reportRelHisHelper.query("bo,adminorg,role,reportingtype", new QFilter[]{idFilter, filter});
        Map<Long, DynamicObject> resultMap = Maps.newHashMapWithExpectedSize(reportRelHisDys.length);

        // The map is keyed by bo, and a relation with no history row is simply absent.
        // changeReportRelHis reads that absence as a brand-new business object.
        for (DynamicObject dy : reportRelHisDys) {
            Long id = dy.getLong("bo");
            resultMap.put(id, dy);
        }
        return resultMap;
    }


    /**
     * 生效汇报关系历史数据
     *
     * @param hisPageKey
     * @param handlerName 历史处理器名称
     */
    public static void effectReportRel(String
            hisPageKey, String handlerName) {

        LocalDate today = LocalDate.now(); // today
        // The cut-off is midnight today in the server's default zone, so any pending row whose
        // bsed falls on today or earlier is picked up.
        ZonedDateTime zonedDateTime = today.atStartOfDay(ZoneId.systemDefault()); // start of the day of today
        DynamicObject[] scheduleEffectDy = getReportRelHisDy(Date.from(zonedDateTime.toInstant()), hisPageKey);
        // When nothing is pending, no history model or facade is built at all.
        if (null == scheduleEffectDy || 0 == scheduleEffectDy.length) {
            return;
        }
        List<Long> eventIdList = new ArrayList<>(16);
        List<Long> eventBoIdList = new ArrayList<>(16);
        // The ce value of each row is split by the isnewbo flag. Rows created for a new business
        // object must be effected through the bo-level call, and the others through the
        // version-level call.
        for (DynamicObject dy : scheduleEffectDy) {
            Long ceId = dy.getLong("ce");
            boolean isNewBo = dy.getBoolean("isnewbo");
            if (isNewBo) {
                eventBoIdList.add(ceId);
            } else {
                eventIdList.add(ceId);
            }
        }
        effectReportRelHis(eventIdList, eventBoIdList, hisPageKey, handlerName);
    }


    /**
     * 生效数据
     *
     * @param eventList   版本数据
     * @param eventBoList 业务数据
     * @param hisPageKey
     * @param handlerName
     */
    public static void effectReportRelHis(List<Long> eventList, List<Long> eventBoList, String hisPageKey, String handlerName) {

        HistoryEntityModel hisEntityModel = setHistoryEntityModel(hisPageKey, handlerName);
        SingleEntityHistoryFacade facade = new SingleEntityHistoryFacade(hisEntityModel, "id");
        // Each facade call runs only for a non-empty list; both calls may run in one invocation,
        // version-level first.
        if (eventList.size() != 0) {
            facade.batchEffectDataHis(eventList);
        }
        if (eventBoList.size() != 0) {
            facade.batchEffectBoDataHis(eventBoList);
        }
    }


    /**
     * @param effectDate 查询待生效且生效日期不晚于此日期的汇报关系历史数据
     */
    private static DynamicObject[] getReportRelHisDy(Date effectDate, String hisPageKey) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(hisPageKey);
        // Both conditions must hold: datastatus "0" marks the row as still pending, and its start
        // date must not be later than the given date.
        QFilter dateFilter = new QFilter("bsed", "<=", effectDate);
        QFilter statusFilter = new QFilter("datastatus", "=", "0");
        return helper.query("ce,isnewbo", new QFilter[]{statusFilter, dateFilter});
    }


    /**
     * 保存
     *
     * @param reportRelDyList
     * @param operatetype
     * @param eventPageKey
     * @param hisPageKey
     * @param handlerName
     */
    public static void saveReportRelHis(List<DynamicObject> reportRelDyList, String operatetype, String eventPageKey, String hisPageKey, String handlerName) {
        // The list is copied into an array in the same order so the shared changeReportRelHis path
        // can be reused.
        DynamicObject[] reportRelDys = new DynamicObject[reportRelDyList.size()];
        for (int i = 0; i < reportRelDyList.size(); i++) {
            reportRelDys[i] = reportRelDyList.get(i);
        }
        changeReportRelHis(reportRelDys, operatetype, eventPageKey, hisPageKey, handlerName);
    }

    /**
     * 启用
     *
     * @param reportRelDys
     * @param operatetype
     * @param eventPageKey
     * @param hisPageKey
     * @param handlerName
     */
    public static void enableReportRelHis(final DynamicObject[] reportRelDys, String operatetype, String eventPageKey, String hisPageKey, String handlerName) {
        // One timestamp is shared by every row so they all get an identical enable date. That
        // stamped value is then what changeReportRelHis tests for being effective.
        Date date = new Date();
        Arrays.stream(reportRelDys).forEach(dyn -> dyn.set("enabledate", date));

        changeReportRelHis(reportRelDys, operatetype, eventPageKey, hisPageKey, handlerName);
    }

    /**
     * 停用处理
     *
     * @param reportRelDys
     * @param operatetype
     * @param eventPageKey
     * @param hisPageKey
     * @param handlerName
     */
    public static void disableReportRelHis(final DynamicObject[] reportRelDys, String operatetype, String eventPageKey, String hisPageKey, String handlerName) {
        Date date = new Date();
        // Only disabledate is stamped; enabledate is left as is, so the effective-or-pending split
        // still uses each relation's existing enable date.
        Arrays.stream(reportRelDys).forEach(dyn -> dyn.set("disabledate", date));

        changeReportRelHis(reportRelDys, operatetype, eventPageKey, hisPageKey, handlerName);
    }

    /**
     * 删除
     *
     * @param reportRelDys
     * @param hisPageKey
     * @param handlerName
     */
    public static void deleteReportRelHis(final DynamicObject[] reportRelDys, String hisPageKey, String handlerName) {

        // Ids are the relations' own ids, which the facade treats as business object ids whose
        // whole history is logically deleted.
        List<Long> boList = Lists.newArrayListWithExpectedSize(reportRelDys.length);
        for (DynamicObject dy : reportRelDys) {
            Long id = dy.getLong("id");
            boList.add(id);
        }

        HistoryEntityModel hisEntityModel = setHistoryEntityModel(hisPageKey, handlerName);
        SingleEntityHistoryFacade facade = new SingleEntityHistoryFacade(hisEntityModel, "id");
        facade.batchLogicDeletionDataHis(boList);
    }


    /**
     * 更新：已生效的保存并生效，未生效的新增版本
     */
    public static void updateReportRelHis(List<DynamicObject> reportRelDyList, String
            operatetype, String eventPageKey, String hisPageKey, String handlerName) {
        // Unlike changeReportRelHis, no last-version lookup is done here. The only split is by
        // effect date: effective relations are saved and effected at once, pending ones get a new
        // pending version.
        HistoryEntityModel hisEntityModel = setHistoryEntityModel(hisPageKey, handlerName);
        SingleEntityHistoryFacade facade = new SingleEntityHistoryFacade(hisEntityModel, "id");
        List<HistoryObjectInfoMdoel> newhisObjList = new ArrayList<>();
        List<HistoryObjectInfoMdoel> modifyHisObjList = new ArrayList<>();

        for (DynamicObject reportRelDy : reportRelDyList) {
            Long reportRelId = reportRelDy.getLong("id");
            Date effectDate = reportRelDy.getDate("enabledate");
            boolean isEffect = isEffect(effectDate);
            // The event carries status "1" when effective and "0" when pending, matching the list
            // the model is put in.
            DynamicObject eventDy = setOperateEvent(reportRelId, isEffect, eventPageKey, operatetype);
            HistoryObjectInfoMdoel hisObjInfoModel = new HistoryObjectInfoMdoel(eventDy, reportRelDy, "enabledate");
            if (isEffect) {
                modifyHisObjList.add(hisObjInfoModel);
            } else {
                newhisObjList.add(hisObjInfoModel);
            }
        }
        if (newhisObjList.size() != 0) {
            facade.batchAddNewDataHis(newhisObjList);
        }
        if (modifyHisObjList.size() != 0) {
            facade.batchSaveAndEffectDataHis(modifyHisObjList);
        }
    }


    /**
     * 版本变更
     *
     * @param reportRelDys
     * @param operatetype
     * @param eventPageKey
     * @param hisPageKey
     * @param handlerName
     */
    public static void saveReviseReportRel(DynamicObject[] reportRelDys, String
            operatetype, String eventPageKey, String hisPageKey, String handlerName) {

        // Revision rebuilds history at business-object level, so both lists use the bo-level
        // facade calls.
        List<HistoryObjectInfoMdoel> newBohisObjList = new ArrayList<>();
        List<HistoryObjectInfoMdoel> effectBohisObjList = new ArrayList<>();

        List<Long> boList = Lists.newArrayListWithExpectedSize(reportRelDys.length);

        for (DynamicObject reportRelDy : reportRelDys) {
            Long reportRelId = reportRelDy.getLong("id");
            Date effectDate = reportRelDy.getDate("enabledate");
            boolean isEffect = isEffect(effectDate);
            DynamicObject eventDy = setOperateEvent(reportRelId, isEffect, eventPageKey, operatetype);
            HistoryObjectInfoMdoel hisObjInfoModel = new HistoryObjectInfoMdoel(eventDy, reportRelDy, "enabledate");
            if (isEffect) {
                effectBohisObjList.add(hisObjInfoModel);
            } else {
                newBohisObjList.add(hisObjInfoModel);
            }
            // Every relation is added here regardless of its effect date, so all of them lose
            // their existing history below.
            boList.add(reportRelId);
        }

        HistoryEntityModel hisEntityModel = setHistoryEntityModel(hisPageKey, handlerName);
        SingleEntityHistoryFacade facade = new SingleEntityHistoryFacade(hisEntityModel, "id");
        //逻辑删除这些业务数据的历史数据
        facade.batchLogicDeletionDataHis(boList);

        if (newBohisObjList.size() != 0) {
            // For pending revisions, the relations' already pending events are first retagged with
            // operatetype "3" and updated, before the new bo versions are added.
            updateReportRelEvent(newBohisObjList, eventPageKey);
            facade.batchAddNewBoDataHis(newBohisObjList);
        }

        if (effectBohisObjList.size() != 0) {
            facade.batchSaveAndEffectBoDataHis(effectBohisObjList);
        }
    }

    private static void updateReportRelEvent(List<HistoryObjectInfoMdoel> newBohisObjList, String eventPageKey) {

        // Ids come from the modified relation object inside each model, which is the relation
        // passed in by the caller.
        List<Long> idList = new ArrayList<>(newBohisObjList.size());
        for (HistoryObjectInfoMdoel hisObjInfoModel : newBohisObjList) {
            DynamicObject reportRelDy = hisObjInfoModel.getModifiedDynObj();
            Long reportRelId = reportRelDy.getLong("id");
            idList.add(reportRelId);
        }

        // Only events whose status is "0" are matched, the same value setOperateEvent writes for a
        // pending change.
        DynamicObject[] eventDys = queryWaitEffectEventBySourceBo(idList, eventPageKey);
        for (DynamicObject dy : eventDys) {
            dy.set("operatetype", "3");
        }

        // The retagged events are written back through a helper for the event entity, not the
        // history entity.
        HRBaseServiceHelper helper = new HRBaseServiceHelper(eventPageKey);
        helper.update(eventDys);

    }


    /**
     * 查询待生效的变更数据
     *
     * @param idList
     * @param eventPageKey
     */
    public static DynamicObject[] queryWaitEffectEventBySourceBo(List<Long> idList, String eventPageKey) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(eventPageKey);
        // Events are matched by sourcebo, the field setOperateEvent fills with the relation id.
        QFilter boFilter = new QFilter("sourcebo", "in", idList);
        QFilter filter = new QFilter("status", "=", "0");
        return helper.query("operatetype", new QFilter[]{boFilter, filter});
    }

    /**
     * 按是否生效及是否为新业务数据分组保存历史数据
     */
    public static void changeReportRelHis(DynamicObject[] reportRelDys, String
            operatetype, String eventPageKey, String hisPageKey, String handlerName) {

        // The four lists are pending version, pending new bo, effective version and effective new
        // bo; setFacadeList maps each to its own facade call.
        List<HistoryObjectInfoMdoel> hisObjList = new ArrayList<>();
        List<HistoryObjectInfoMdoel> newBohisObjList = new ArrayList<>();
        List<HistoryObjectInfoMdoel> effectHisObjList = new ArrayList<>();
        List<HistoryObjectInfoMdoel> effectBohisObjList = new ArrayList<>();

        //reportRelHisMap<boId,obj>
        Map<Long, DynamicObject> reportRelHisMap = queryLastVersionReporeRel(reportRelDys, hisPageKey);
        // Each relation's effect state is computed once per loop and reused for both the event
        // status and the bucket choice.
        for (DynamicObject reportRelDy : reportRelDys) {
            Long reportRelId = reportRelDy.getLong("id");
            Date effectDate = reportRelDy.getDate("enabledate");
            boolean isEffect = isEffect(effectDate);
            DynamicObject eventDy = setOperateEvent(reportRelId, isEffect, eventPageKey, operatetype);
            HistoryObjectInfoMdoel hisObjInfoModel = new HistoryObjectInfoMdoel(eventDy, reportRelDy, "enabledate");

            // No last version means the relation has never had history, so it is created at
            // business-object level.
            if (null == reportRelHisMap.get(reportRelId)) {
                if (isEffect) {
                    effectBohisObjList.add(hisObjInfoModel);
                } else {
                    newBohisObjList.add(hisObjInfoModel);
                }
            } else {
                DynamicObject reportRelHisDy = reportRelHisMap.get(reportRelId);
                // If the key fields are unchanged and the relation is effective, a new version is
                // added to the existing business object and effected.
                if (isEffect && !isNewReportRelBo(reportRelHisDy, reportRelDy)) {
                    effectHisObjList.add(hisObjInfoModel);
                } else if (!isEffect && !isNewReportRelBo(reportRelHisDy, reportRelDy)) {
                    hisObjList.add(hisObjInfoModel);
                } else {
                    // Changed key fields make the relation a new business object. For example,
                    // last version admin org 5, role 7, type 2 against incoming role 8 with a
                    // future enable date ends in newBohisObjList and batchAddNewBoDataHis.
                    if (isEffect(effectDate)) {
                        effectBohisObjList.add(hisObjInfoModel);
                    } else {
                        newBohisObjList.add(hisObjInfoModel);
                    }
                }
            }
        }
        HistoryEntityModel hisEntityModel = setHistoryEntityModel(hisPageKey, handlerName);
        SingleEntityHistoryFacade facade = new SingleEntityHistoryFacade(hisEntityModel, "id");
        setFacadeList(hisObjList, newBohisObjList, effectHisObjList, effectBohisObjList, facade);
    }

    /**
     * 是否为新的业务数据
     *
     * @param reportRelHisDy
     * @param reportRelDy
     */
    private static boolean isNewReportRelBo(DynamicObject reportRelHisDy, DynamicObject reportRelDy) {

        boolean isNewBo = true;

        // The keys are read as ".id" on both objects, so the history query must have loaded
        // adminorg, role and reportingtype.
        Long hisAdminOrgId = reportRelHisDy.getLong("adminorg.id");
        Long adminOrgId = reportRelDy.getLong("adminorg.id");

        Long hisRoleId = reportRelHisDy.getLong("role.id");
        Long roleId = reportRelDy.getLong("role.id");

        Long hisReportingTypeId = reportRelHisDy.getLong("reportingtype.id");
        Long reportingTypeId = reportRelDy.getLong("reportingtype.id");

        // Only when all three ids match is the relation the same business object; a difference in
        // any one makes it new.
        if (Long.compare(adminOrgId, hisAdminOrgId) == 0 && Long.compare(roleId, hisRoleId) == 0
                && Long.compare(reportingTypeId, hisReportingTypeId) == 0) {
            isNewBo = false;
        }

        return isNewBo;

    }

    private static void setFacadeList(List<HistoryObjectInfoMdoel> hisObjList, List<HistoryObjectInfoMdoel> newBohisObjList
            , List<HistoryObjectInfoMdoel> effectHisObjList, List<HistoryObjectInfoMdoel> effectBohisObjList, SingleEntityHistoryFacade facade) {
        // Effective lists are handled before pending ones, version-level before bo-level within
        // each pair.
        if (effectHisObjList.size() != 0) {
            facade.batchSaveAndEffectDataHis(effectHisObjList);
        }
        if (effectBohisObjList.size() != 0) {
            facade.batchSaveAndEffectBoDataHis(effectBohisObjList);
        }
        if (hisObjList.size() != 0) {
            facade.batchAddNewDataHis(hisObjList);
        }
        if (newBohisObjList.size() != 0) {
            facade.batchAddNewBoDataHis(newBohisObjList);
        }
    }


    private static HistoryEntityModel setHistoryEntityModel(String hisPageKey, String handlerName) {
        HistoryEntityModel hisEntityModel = new HistoryEntityModel();
        // Every caller uses the same bsed and bsled start and end fields and the vid version
        // field; only the entity and handler vary.
        hisEntityModel.setHisEntityNumber(hisPageKey);
        hisEntityModel.setBsedFieldName("bsed");
        hisEntityModel.setBsledFieldName("bsled");
        hisEntityModel.setHisHandlerName(handlerName);
        hisEntityModel.setHisVerFieldName("vid");

        return hisEntityModel;
    }


    /**
     * 操作生效日期是否生效
     *
     * @param effectDate
     */
    private static boolean isEffect(Date effectDate) {
        boolean isEffect = true;//生效
        Date nowDate = new Date();
        // The outcome depends only on the sign of dateDiff. A positive difference means pending;
        // zero or negative means effective.
        if (HRDateTimeUtils.dateDiff(nowDate, effectDate) > 0) {
            isEffect = false;
        } else {
            isEffect = true;
        }
        return isEffect;
    }


    /**
     * 生成变更事件数据
     *
     * @param pkId
     * @param pageEntity
     */
    public static DynamicObject setOperateEvent(Long pkId, boolean isEffect, String pageEntity, String operatetype) {
        // An unsaved object of the given event entity type is created; every audit and operate
        // field below shares one user id and one timestamp.
        DynamicObject dyn = new DynamicObject(MetadataServiceHelper.getDataEntityType(pageEntity));
        String userId = RequestContext.get().getUserId();
        Date curDate = new Date();
        dyn.set("creator", userId);
        dyn.set("createtime", curDate);
        dyn.set("modifier", userId);
        dyn.set("modifytime", curDate);
        dyn.set("operateuser", userId);
        dyn.set("operatedate", curDate);
        // The source fields are fixed to the haos reporting relation entity, whatever event entity
        // type was passed in.
        dyn.set("sourceapp", "haos");
        dyn.set("sourceentity", "haos_reportingrelation");
        dyn.set("sourcebo", pkId);
        dyn.set("operatetype", operatetype);
        dyn.set("eventcls", "1");
        // "1" marks an effective change and "0" a pending one; queryWaitEffectEventBySourceBo
        // relies on the "0" value.
        if (isEffect) {
            dyn.set("status", "1");
        } else {
            dyn.set("status", "0");
        }

        return dyn;
    }


    /**
     * 查询bo在生效日期时对应的版本
     *
     * @param effectTime
     * @param pkId
     * @return dynamicobject
     * @throws ParseException
     */
    public static DynamicObject queryReportRelHisByEffectTime(Date effectTime, Object pkId) throws ParseException {
        //只比较生效日期天数
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting and reparsing drops the time of day, leaving midnight in the default zone, so
        // a stored bsed at midnight can match exactly.
        String s = sdf.format(effectTime);
        Date date = sdf.parse(s);
        HRBaseServiceHelper hisHelper = new HRBaseServiceHelper("haos_reportrelhis");
        QFilter boFilter = new QFilter("bo", "=", pkId);
        // This is an equality match, so it finds only the version that starts on exactly that day,
        // not one merely in force on it.
        QFilter filter = new QFilter("bsed", "=", date);
        // The history entity is hard-coded here rather than taken from a page key, and queryOne
        // returns a single row.
        return hisHelper.queryOne(new QFilter[]{boFilter, filter});
    }

    /**
     * 保存变更记录
     *
     * @param opType
     */
    public static void saveRelaitionRed(String opType, DynamicObject[] dys) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_reportrelred");
        // One id per input row is generated up front in a single batch, paired by index with the
        // rows below.
        long[] longIds = DBServiceHelper.genLongIds("haos_reportrelred", dys.length);
        List<DynamicObject> records = Lists.newArrayListWithCapacity(dys.length);
        DynamicObject empty = serviceHelper.generateEmptyDynamicObject();
        for (int i = 0; i < dys.length; i++) {
            DynamicObject dy = dys[i];
            // Each record starts as a field copy of the relation; the sets that follow override
            // status, operation, link and id.
            DynamicObject red = new DynamicObject(empty.getDynamicObjectType());
            HRDynamicObjectUtils.copy(dy, red);
            // An enable date strictly later than now gives pending status "0"; equal or earlier
            // gives effective "1".
            if (dy.getDate("enabledate").after(new Date())) {
                // 待生效
                red.set("datastatus", "0");
            } else {
                // 已生效
                red.set("datastatus", "1");
            }
            red.set("operatetype", opType);
            // The record keeps the source relation's id so change records can be traced back to
            // it.
            red.set("relation", dy.get("id"));
            red.set("operator", RequestContext.get().getUserId());
            red.set("operatedate", new Date());
            // The generated id is set after the copy, so the copied relation id cannot end up as
            // the record id.
            red.set("id", longIds[i]);
            records.add(red);
        }

        // All records are saved in one call.
        serviceHelper.save(records.stream().toArray(DynamicObject[]::new));

    }

    /**
     * 查询汇报关系
     *
     * @param ids
     */
    public static DynamicObject[] queryReportRelsById(List<Long> ids) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_reportingrelation");
        // Full relation objects are loaded for the given ids, with no field list.
        QFilter idFilter = new QFilter("id", "in", ids);
        return serviceHelper.query(new QFilter[]{idFilter});
    }

    /**
     * 获取汇报关系跳转实体Model
     */
    public static RoleReportRelEditModel getReportRelEditModel() {

        // The edit model wires fixed entity numbers for position, work role, admin org and
        // change-record pages; the change-record page is the one saveRelaitionRed writes to.
        RoleReportRelEditModel roleReportRelEditModel = new RoleReportRelEditModel();
        roleReportRelEditModel.setPositionFormid("haos_positionrelateinfo");
        roleReportRelEditModel.setWorkGroupPageEntity("haos_workroles");
        roleReportRelEditModel.setAdminOrgPageEntity("haos_adminorg");
        roleReportRelEditModel.setReportRelChangeList("haos_reportrelred");

        return roleReportRelEditModel;
    }

    /**
     * 获取汇报关系操作模型
     */
    public static ReportRelEnableOpModel getReportRelOpModel() {
        // The operation model names fixed class paths and the relation, event and history entities
        // that this helper's other methods work on.
        ReportRelEnableOpModel relEnableOpModel = new ReportRelEnableOpModel();
        relEnableOpModel.setInteractionSponore("kd.hr.haos.opplugin.web.ReportRelationEnableOp");
        relEnableOpModel.setHandleClassName("kd.hr.haos.business.service.his.facade.ReportRelCommonTimeSeqAttachService");
        relEnableOpModel.setReportRelPageEntiy("haos_reportingrelation");
        relEnableOpModel.setEventPageEntity("haos_reportrelopevent");
        relEnableOpModel.setHisPageEntity("haos_reportrelhis");
        relEnableOpModel.setSourceApp("haos");
        return relEnableOpModel;
    }
}
