/*
 * Records work-role changes as history. saveChange sorts rows by whether startdate is already
 * past: past rows are saved and effected at once with status "1", and the rest are stored as
 * scheduled with status "0" for WorkRolesEffectTask to effect later. saveHis assigns missing ids,
 * creates one operation event per row, and classifies rows by opType: "2" adds, "4" deletes, and
 * anything else is a change. A change whose admin org differs from the stored one is split off as
 * a copied new business object with its own reporting relation, while the stored role is disabled
 * and its reporting-relation history closed. genHisModel describes the work-role history entity
 * for both this class and the effect task.
 */
package kd.hr.haos.business.service.his;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.haos.business.service.WorkRoleServiceHelper;
import kd.hr.haos.business.service.reportrelation.ReportRelationServiceHelper;
import kd.hr.hbp.business.history.facade.SingleEntityHistoryFacade;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.history.model.HistoryEntityModel;
import kd.hr.hbp.common.history.model.HistoryObjectInfoMdoel;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

import org.apache.commons.lang3.tuple.Pair;

/**
 * @description:  工作角色历史变更服务类
 */
public class WorkRolesHisService {

    /**
     * Entity number of the work-role list. It is used for id generation, copying, and lookups of
     * stored roles.
     */
    private static final String HAOS_WORKROLESLIST = "haos_workroleslist";

    /**
     * 暂存、提交时保存修改
     *
     * @param opType 操作类型
     * @param dys    操作Dys
     */
    public void saveChange(String opType, DynamicObject... dys) {
        // A single timestamp is taken so every row in the batch is compared against the same
        // instant.
        Date now = new Date();
        String scheduleEffect = "scheduleEffect", effecting = "effecting";

        Map<String, List<DynamicObject>> effectDateGroupMap =
                Arrays.stream(dys).collect(Collectors.groupingBy(opDy -> {
                    Date effectDate = opDy.getDate("startdate");
                    // The before test is strict, so a startdate exactly equal to now counts as
                    // scheduled. A row starting yesterday lands in effecting, and one starting
                    // tomorrow lands in scheduleEffect. Every row must carry a startdate for this
                    // comparison.
                    if (effectDate.before(now)) {
                        return effecting;
                    } else {
                        return scheduleEffect;
                    }
                }));

        //生效日期大于当前时间就是计划生效
        List<DynamicObject> schedules = effectDateGroupMap.get(scheduleEffect);
        if (schedules != null) {
            // Only scheduled new rows ("2") are forced to enable "1" before their history is
            // written; rows that take effect at once keep their own enable value.
            if ("2".equals(opType)) {
                schedules.stream().forEach(dy -> dy.set("enable", "1"));
            }
            // Status "0" makes saveHis store pending history rather than effecting it.
            saveHis(opType, "0", schedules);
        }
        //生效日期小于当前时间就是马上生效
        if (effectDateGroupMap.get(effecting) != null) {
            // Status "1" makes saveHis save and effect the history in the same call.
            saveHis(opType, "1", effectDateGroupMap.get(effecting));
        }
    }

    /**
     * @param opType          操作类型
     * @param eventDataStatus 事件状态
     * @param list            操作Dys
     */
    private void saveHis(String opType, String eventDataStatus, List<DynamicObject> list) {
        //补充id字段
        setFieldId(list2Array(list));
        // The preceding setFieldId works on the same objects held in list, so every row has a
        // non-zero id by the time the events are keyed by id.
        WorkRolesEventService eventService = new WorkRolesEventService();
        Map<Long, DynamicObject> eventIdMap = eventService
                .addBatchOpEvent(HAOS_WORKROLESLIST, eventDataStatus, opType, list2Array(list));
        // These buckets receive the classified rows: new BOs, in-place changes, copied role
        // objects needing reporting relations, old BOs to disable, and ids to logically delete.
        List<HistoryObjectInfoMdoel> newBoDatas = Lists.newArrayListWithExpectedSize(list.size());
        List<HistoryObjectInfoMdoel> changeBoDatas = Lists.newArrayListWithExpectedSize(list.size());
        List<DynamicObject> newDys = Lists.newArrayListWithExpectedSize(list.size());
        List<HistoryObjectInfoMdoel> oldBoDatas = Lists.newArrayListWithExpectedSize(list.size());
        List<Long> deleteDys = Lists.newArrayListWithExpectedSize(list.size());

        list.forEach(dy -> {
            // Each model pairs the row with its own operation event and names startdate as the
            // effective-date field.
            HistoryObjectInfoMdoel model = new HistoryObjectInfoMdoel(eventIdMap.get(dy.getLong("id")), dy, "startdate");

            if ("2".equals(opType)) {
                //新增
                newBoDatas.add(model);
            } else if ("4".equals(opType)) {
                //删除
                deleteDys.add(dy.getLong("id"));
            } else {
                // A changed admin org does not overwrite the role. The current row is queued to
                // disable the old BO, and a copy becomes a new BO.
                if (isChangeAdminOrg(dy)) {//变更组织出分页
                    oldBoDatas.add(model);

                    // The copy gets a new id, and the same event object has its sourcebo pointed
                    // at that new id.
                    Pair<DynamicObject, HistoryObjectInfoMdoel> newBo = getNewBo(dy, eventIdMap.get(dy.getLong("id")));
                    newDys.add(newBo.getLeft());
                    newBoDatas.add(newBo.getRight());
                } else {
                    changeBoDatas.add(model);
                }
            }
        });

        SingleEntityHistoryFacade facade = new SingleEntityHistoryFacade(genHisModel(), "id");
        // Status "1" saves and effects at once; any other status only adds history for later
        // effecting.
        if (HRStringUtils.equals(eventDataStatus, "1")) {
            notEmptyExecute(changeBoDatas, facade::batchSaveAndEffectDataHis);
            notEmptyExecute(newBoDatas, facade::batchSaveAndEffectBoDataHis);
        } else {
            notEmptyExecute(changeBoDatas, facade::batchAddNewDataHis);
            notEmptyExecute(newBoDatas, facade::batchAddNewBoDataHis);
        }
        //创建汇报关系
        notEmptyExecute(newDys, this::createReportingRelation);
        //逻辑删除
        notEmptyExecute(deleteDys, facade::batchLogicDeletionDataHis);

        // Old BOs are disabled after the new copies and their reporting relations are written.
        if (oldBoDatas.size() > 0) {
            disableOldBo(oldBoDatas, eventDataStatus, facade);
        }

    }

    /**
     * The startdate and enddate field names set here are the same fields saveHis and isOverlap use
     * on work-role rows.
     */
    public static HistoryEntityModel genHisModel() {

        HistoryEntityModel hisModel = new HistoryEntityModel();
        hisModel.setBsedFieldName("startdate");
        hisModel.setBsledFieldName("enddate");
        hisModel.setEntityType("workroles");
        hisModel.setHisEntityNumber("haos_workroleshis");
        hisModel.setHisHandlerName("kd.hr.hbp.business.history.service.CommonTimeSeqAttachService");
        hisModel.setHisInfoName(ResManager.loadKDString("工作角色历史", "WorkRolesHisService_0", "hrmp-haos-business", new Object[0]));
        hisModel.setHistoryType("1");
        hisModel.setHisVerFieldName("vid");
        hisModel.setIndex("999");
        hisModel.setModeType("1");

        return hisModel;
    }

    private <T> void notEmptyExecute(List<T> coll, Consumer<List<T>> consumer) {
        // Facade methods are never called with an empty list.
        if (!CollectionUtils.isEmpty(coll)) {
            consumer.accept(coll);
        }
    }

    /**
     * 判断是否重叠
     *
     * @param dy dy
     * @return true or false
     */
    public boolean isOverlap(DynamicObject dy) {
        // Returns true when any history record of this role (bo equals the row id) has exactly the
        // same startdate and a datastatus of "1" or "2". The descending sort has no effect on the
        // result.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_workroleshis");
        Date startDate = dy.getDate("startdate");
        //生效日期重叠的工作角色
        QFilter dateFilter = new QFilter("startdate", "=", startDate);
        QFilter roleFilter = new QFilter("bo", "=", dy.get("id"));
        QFilter statusFilter = new QFilter("datastatus", "in", Arrays.asList("1", "2"));
        DynamicObject[] records = serviceHelper.query("id,ce", new QFilter[]{dateFilter, roleFilter, statusFilter}, "startdate" + " desc");
        if (records != null && records.length > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the scheduled history rows (datastatus "0") of the given roles, each with its bo and
     * startdate.
     */
    public static DynamicObject[] getSEDataHis(List<Long> roleIds) {
        HRBaseServiceHelper hisServiceHelper = new HRBaseServiceHelper("haos_workroleshis");
        QFilter scheduleEffectFilter = new QFilter("datastatus", "=", "0");
        QFilter oldHisDyFilter = new QFilter("bo", "in", roleIds);
        return hisServiceHelper.query("bo,startdate", new QFilter[]{scheduleEffectFilter, oldHisDyFilter});
    }

    /**
     * 判断工作角色的工作组织是不是有改变
     *
     * @param dy 数据
     * @return 是否有改变 T 改变 F 没变
     */
    private boolean isChangeAdminOrg(DynamicObject dy) {
        long adminorg = dy.getLong("adminorg.id");
        // When no stored role exists, getAdminOrgById returns 0. A row whose adminorg id is, for
        // example, 100 then counts as changed.
        long oldAdminOrg = getAdminOrgById(dy.getLong("id"));
        if (adminorg != oldAdminOrg) {
            return true;
        }
        return false;
    }

    private void createReportingRelation(List<DynamicObject> dys) {
        for (DynamicObject role : dys) {
            // For each copied role, an existing relation whose parent already matches is left
            // alone; otherwise the relation is modified or a new one is created.
            Long roleId = role.getLong("id"); // 工作角色id
            Long parentRoleId = role.getLong("parentrole.id");
            Long orgId = role.getLong("adminorg.id"); // 工作组织id
            DynamicObject parentRole = WorkRoleServiceHelper.getRoleByRoleId(parentRoleId);
            // The existing relation is looked up by role id together with the role's enable value.
            DynamicObject reportingRelation =
                    WorkRoleServiceHelper.getRepRelByRoleIdAndEnable(roleId, role.getString("enable"));
            if (reportingRelation != null) {
                Long parent = reportingRelation.getLong("parent.id");
                // The comparison uses Long.equals, so matching parent ids are compared by value.
                if (parent.equals(parentRoleId)) {
                    continue;//已经存在并且汇报关系未修改
                }

                WorkRoleServiceHelper.modifyReportingRelations(reportingRelation, role, parentRole);
            } else {
                WorkRoleServiceHelper.createNewReportingRelation(role, orgId, parentRole, role.getString("enable"));
            }
        }
    }

    /**
     * 复制工作角色生成新的业务数据
     *
     * @param dy 修改的工作角色列表
     */
    private Pair<DynamicObject, HistoryObjectInfoMdoel> getNewBo(DynamicObject dy, DynamicObject eventDy) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(HAOS_WORKROLESLIST);
        DynamicObject newDy = serviceHelper.generateEmptyDynamicObject();
        // All fields are copied from the edited row, then id and number are replaced so the copy
        // is a distinct business object.
        HRDynamicObjectUtils.copy(dy, newDy);
        newDy.set("id", genWorkrolesId());
        // The new number is the old number followed by the startdate formatted as yyyy-MM-dd.
        newDy.set("number", dy.getString("number") + HRDateTimeUtils.format(dy.getDate("startdate"), "yyyy-MM-dd"));

        HistoryObjectInfoMdoel model = new HistoryObjectInfoMdoel(eventDy, newDy, "startdate");
        // The event's sourcebo is repointed to the copy, so the event refers to the new object.
        model.getEventDynObj().set("sourcebo", newDy.getLong("id"));

        return Pair.of(newDy, model);
    }

    private void disableOldBo(List<HistoryObjectInfoMdoel> models, String eventDataStatus,
                              SingleEntityHistoryFacade facade) {

        List<Long> roleIds = models.stream()
                .map(model -> model.getModifiedDynObj().getLong("id"))
                .collect(Collectors.toList());

        // Stored roles are reloaded so that the disabling history is written from stored values,
        // not from the edited row.
        DynamicObject[] roles = getRoleByIds(roleIds);
        if (roles == null || roles.length == 0) {
            return;
        }

        Map<Long, DynamicObject> rolesMap = Arrays.stream(roles)
                .collect(Collectors.toMap(role -> role.getLong("id"), role -> role, (k1, k2) -> k1));

        models.forEach(model -> {
            DynamicObject oldDy = rolesMap.get(model.getModifiedDynObj().getLong("id"));
            // Each model's modified object is replaced by the stored role with enable set to "0".
            oldDy.set("enable", "0");
            model.setModifiedDynObj(oldDy);
        });

        // 判断是立即生效还是计划生效，dataStatus 1 立即生效；0 计划生效
        if (HRStringUtils.equals(eventDataStatus, "1")) {
            facade.batchSaveAndEffectDataHis(models);
        } else {
            facade.batchAddNewDataHis(models);
        }

        // All reporting relations of these roles are loaded so their history can be closed.
        DynamicObject[] relations = getRelations(roleIds);

        for (DynamicObject relation : relations) {
            // Each relation's enabledate is taken from its stored role's startdate before the
            // relation history is disabled.
            relation.set("enabledate", rolesMap.get(relation.get("role.id")).get("startdate"));
        }

        // 关闭汇报工作角色
        ReportRelationServiceHelper
                .disableReportRelHis(relations, "3", "haos_reportrelopevent", "haos_reportrelhis",
                        "kd.hr.haos.business.service.his.facade.ReportRelCommonTimeSeqAttachService");
    }

    private DynamicObject[] getRelations(List<Long> roleIds) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_reportingrelation");
        QFilter filter = new QFilter("role", "in", roleIds);
        return serviceHelper.loadDynamicObjectArray(new QFilter[]{filter});
    }

    private void setFieldId(DynamicObject... dys) {
        for (DynamicObject dy : dys) {
            // Only rows whose id is 0 get a generated id; rows that already have an id keep it.
            if (dy.getLong("id") == 0) {
                dy.set("id", genWorkrolesId());
            }
        }
    }

    private Long genWorkrolesId() {
        return ORM.create().genLongId(HAOS_WORKROLESLIST);
    }

    /**
     * 根据工作角色id获取工作组织
     *
     * @param id 工作角色id
     * @return 工作组织
     */
    private long getAdminOrgById(long id) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(HAOS_WORKROLESLIST);
        QFilter filter = new QFilter("id", "=", id);
        // Only adminorg is queried; with no match the method returns 0.
        DynamicObject role = serviceHelper.queryOne("adminorg", filter);
        if (role != null) {
            return role.getLong("adminorg.id");
        }
        return 0;
    }


    private DynamicObject[] getRoleByIds(List<Long> ids) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(HAOS_WORKROLESLIST);
        QFilter filter = new QFilter("id", "in", ids);
        // Loads full role objects, which disableOldBo modifies and passes to the facade.
        return serviceHelper.loadDynamicObjectArray(new QFilter[]{filter});
    }


    public DynamicObject[] list2Array(List<DynamicObject> list) {
        return list.stream().toArray(DynamicObject[]::new);
    }
}
