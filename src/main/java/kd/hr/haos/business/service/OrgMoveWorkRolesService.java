/*
 * Moves work roles when administrative organizations are transferred. handleWorkRolesCrossCom
 * loads every role under the source organizations and splits them into enabled, not-yet-enabled
 * and ignored roles. It walks the moves from the shallowest level down, makes each enabled role
 * into a copy with a new id under the destination, and re-links parents through a map from each
 * original id to its copy; not-yet-enabled roles are only repointed. It then saves the copies, the
 * repointed roles and the originals, and records each old-to-new pair. handleWorkRolesInCom
 * instead re-parents the enabled default roles in place, without copying them.
 */
package kd.hr.haos.business.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.hr.haos.business.service.his.model.OrgMoveParamModel;
import kd.hr.haos.common.constants.WorkRolesConstants;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

import org.apache.commons.collections.CollectionUtils;

/**
 * 行政组织转移History历史处理，专门针对工作角色
 *
 */
public class OrgMoveWorkRolesService {

    /**
     * These are the group keys produced by getWorkRolesByAdminOrg and groupRoles. The third group
     * of getWorkRolesByAdminOrg, "DISABLED", is never read.
     */
    private static final String MAIN_ROLES = "mainRoles";
    private static final String SYSPRE_ROLES = "sysPreRoles";
    private static final String NORMAL_ROLES = "normalRoles";
    private static final String ENABLED_ROLES = "enabledRoles";
    private static final String UNUSING_ROLES = "unusingRoles";

    /**
     * 处理工作角色跨公司迁移
     */
    public void handleWorkRolesCrossCom(OrgMoveParamModel... params) {
        List<Long> orgIds = Arrays.asList(params).stream().map(OrgMoveParamModel::getSourceId).collect(Collectors.toList());
        // Parents must be handled before their children: a child's main role finds its parent's
        // new main role in mainRoles, which holds only destinations already processed in this
        // loop.
        List<OrgMoveParamModel> sortOrgs = sortAdminOrgs(orgIds, params);
        Map<String, List<DynamicObject>> workRolesByAdminOrg = getWorkRolesByAdminOrg(orgIds);
        // When no role exists under any source organization, nothing is saved and no reference
        // records are written.
        if (workRolesByAdminOrg == null || workRolesByAdminOrg.size() == 0) {
            return;
        }
        List<DynamicObject> enableRoles = workRolesByAdminOrg.get(ENABLED_ROLES);
        List<DynamicObject> unusingRoles = workRolesByAdminOrg.get(UNUSING_ROLES);
        if (CollectionUtils.isEmpty(enableRoles) && CollectionUtils.isEmpty(unusingRoles)) {
            return;
        }
        // enableRoles is null when only not-yet-enabled roles exist; the empty list keeps the
        // grouping below and the later saveWorkRoles call working.
        if (enableRoles == null) {
            enableRoles = new ArrayList<>();
        }
        Map<Long, List<DynamicObject>> rolesGroupByOrg = enableRoles.stream().collect(Collectors.groupingBy(dy -> dy.getLong("adminorg.id")));

        Map<Long, List<DynamicObject>> rolesGroupByOrgUnusing = null;
        if(CollectionUtils.isNotEmpty(unusingRoles)){
            rolesGroupByOrgUnusing = unusingRoles.stream().collect(Collectors.groupingBy(dy -> dy.getLong("adminorg.id")));
        }
        // 已处理map
        Map<Long, DynamicObject> enableAlreadys = Maps.newHashMapWithExpectedSize(enableRoles.size());
        // Not-yet-enabled roles are gathered as the same objects, changed in place.
        // enableAlreadys, by contrast, maps each original role id to its new copy.
        List<DynamicObject> unusingAlreadys = Lists.newArrayListWithCapacity(10);
        // 记录迁移
        // 主管理者岗目标行政组织——新主管理者岗
        Map<Long, DynamicObject> mainRoles = Maps.newHashMapWithExpectedSize(params.length);
        // Inside each organization the order matters. Main roles come first because system-preset
        // roles read mainRoles for the same destination. Normal roles come last because they look
        // up their parent's copy in enableAlreadys.
        for (OrgMoveParamModel param : sortOrgs) {
            // An organization with no enabled roles gets an empty list, so its not-yet-enabled
            // roles below are still handled.
            List<DynamicObject> roles = rolesGroupByOrg.get(param.getSourceId());
            if (roles == null) {
                roles = new ArrayList<>();
            }
            Map<String, List<DynamicObject>> rolesGroupByType = groupRoles(roles);
            List<DynamicObject> mains = rolesGroupByType.get(MAIN_ROLES);
            List<DynamicObject> sysPres = rolesGroupByType.get(SYSPRE_ROLES);
            List<DynamicObject> normals = rolesGroupByType.get(NORMAL_ROLES);
            // 主管线
            if (CollectionUtils.isNotEmpty(mains)) {
                handleMainsRoles(mains, param, mainRoles, enableAlreadys);
            }
            // ”内置“工作角色
            if (CollectionUtils.isNotEmpty(sysPres)) {
                handleSysPreRoles(sysPres, param, mainRoles, enableAlreadys);
            }
            // 其他工作角色
            if (CollectionUtils.isNotEmpty(normals)) {
                handleNormalRoles(normals, param, enableAlreadys);
            }

            // 处理当前行政组织未启用的
            if(rolesGroupByOrgUnusing != null && CollectionUtils.isNotEmpty(rolesGroupByOrgUnusing.get(param.getSourceId()))){
                // 未启用的，单纯修改行政组织
                handleUnusingRoles(rolesGroupByOrgUnusing.get(param.getSourceId()), param, unusingAlreadys);
            }
        }

        // 处理父工作角色
        handleParentRole(enableAlreadys);
        // handleParentRole has just re-pointed normal roles whose parent was copied after them,
        // whether in a later organization or later in the same list. The originals in enableRoles
        // are saved as well, filtered to enable "1" inside saveWorkRoles.
        saveWorkRoles(new ArrayList<>(enableAlreadys.values()), unusingAlreadys, enableRoles);
        // Each pair in the reference table links an original role id to its copy's id.
        saveRefRed(enableAlreadys);
    }

    /**
     * 处理同公司下工作角色关系，即将原行政组织默认角色改成新行政组织父级中的主管理者岗
     */
    public void handleWorkRolesInCom(OrgMoveParamModel... params) {
        // No copies are made here. Each enabled default role is given the current main-charge role
        // of the destination parent and the new start date, then saved in one batch with code "3".
        List<DynamicObject> result = Lists.newArrayListWithCapacity(params.length);
        List<Long> orgIds = Arrays.asList(params).stream().map(OrgMoveParamModel::getSourceId).collect(Collectors.toList());
        DynamicObject[] defaults = getDefaultByAdminOrg(orgIds);
        if (defaults == null || defaults.length == 0) {
            return;
        }
        // Grouping by adminorg.id lets each move pick only the defaults of its own source
        // organization. Sources without defaults are skipped.
        Map<Long, List<DynamicObject>> rolesGroupByOrg = Arrays.stream(defaults).collect(Collectors.groupingBy(dy -> dy.getLong("adminorg.id")));
        for (OrgMoveParamModel param : params) {
            List<DynamicObject> roles = rolesGroupByOrg.get(param.getSourceId());
            if (CollectionUtils.isEmpty(roles)) {
                continue;
            }
            roles.forEach(role -> {
                role.set("parentrole", getMainRoleByOrgId(param.getDestParentId()));
                role.set("startdate", param.getEffectDate());
                result.add(role);
            });
        }
        saveWorkRoles(result);
    }

    /**
     * 处理主管理者岗
     * 1. 设置新版
     * 2. 设置其上级为主管理者岗，目标上级——主管理者岗（新）
     */
    private void handleMainsRoles(List<DynamicObject> roles, OrgMoveParamModel param, Map<Long, DynamicObject> mainRoles, Map<Long, DynamicObject> enableAlreadys) {
        roles.forEach(role -> {
            DynamicObject newRole = getNewRole(role, param.getEffectDate(), param.getDestId());
            // 迁移行政组织为顶级时要另做处理
            DynamicObject parentMainRole = null;
            // When isTopChange is set, the parent is the destination parent's existing main-charge
            // role, fetched through WorkRoleServiceHelper. Otherwise it is the copy made earlier
            // in this run, and it is null if that parent was not moved in this batch.
            if (param.isTopChange()) {
                parentMainRole = getMainRoleByOrgId(param.getDestParentId());
            } else {
                parentMainRole = mainRoles.get(param.getDestParentId());
            }
            newRole.set("parentrole", parentMainRole);
            // If one organization has several main roles, the last copy overwrites the earlier
            // ones in mainRoles.
            mainRoles.put(param.getDestId(), newRole);
            // 主管理者岗额外存入新旧对照map，用作父级查找
            enableAlreadys.put(role.getLong("id"), newRole);
        });
    }

    /**
     * 处理内置的工作角色
     * 1. 设置新版
     * 2. 设置其上级为主管理者岗，目标——新主管理者岗
     */
    private void handleSysPreRoles(List<DynamicObject> roles, OrgMoveParamModel param, Map<Long, DynamicObject> mainRoles, Map<Long, DynamicObject> enableAlreadys) {
        roles.forEach(role -> {
            DynamicObject newRole = getNewRole(role, param.getEffectDate(), param.getDestId());
            // mainRoles.get returns null when this destination got no main role in the batch, and
            // the copy is then left without a parent.
            newRole.set("parentrole", mainRoles.get(param.getDestId()));
            enableAlreadys.put(role.getLong("id"), newRole);
        });
    }

    /**
     * 处理普通的工作角色
     * 1. 设置新版
     * 2. 设置父级——处理过的工作角色的新版
     */
    private void handleNormalRoles(List<DynamicObject> roles, OrgMoveParamModel param, Map<Long, DynamicObject> enableAlreadys) {
        roles.forEach(role -> {
            DynamicObject newRole = getNewRole(role, param.getEffectDate(), param.getDestId());
            DynamicObject parentRole = (DynamicObject) role.get("parentrole");
            // The parent is looked up by its original id. If its copy does not exist yet,
            // parentrole stays as getNewRole produced it, and handleParentRole corrects it after
            // the loop.
            if (parentRole != null && enableAlreadys.get(parentRole.get("id")) != null) {
                newRole.set("parentrole", enableAlreadys.get(parentRole.get("id")));
            }
            enableAlreadys.put(role.getLong("id"), newRole);
        });
    }
    /**
     *  处理未启用的工作角色
     */
    private void handleUnusingRoles(List<DynamicObject> roles, OrgMoveParamModel param, List<DynamicObject> unusingAlreadys) {
        roles.forEach(role -> {
            // Only the organization and start date change. The object keeps its own id and is
            // saved as itself.
            role.set("adminorg", param.getDestId());
            role.set("startdate", param.getEffectDate());
            unusingAlreadys.add(role);
        });
    }

    /**
     * 查询行政组织下的工作角色
     */
    private Map<String, List<DynamicObject>> getWorkRolesByAdminOrg(List<Long> orgIds) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_workroles");
        QFilter adminOrgFilter = new QFilter("adminorg", "in", orgIds);
        DynamicObject[] dys = serviceHelper.loadDynamicObjectArray(new QFilter[]{adminOrgFilter});
        // The method returns null when nothing is found, and groupingBy never creates empty
        // groups. The enabled test runs first, so a role of source type 1060 counts as enabled
        // even when enable is "2".
        return dys != null && dys.length > 0 ? Arrays.stream(dys).collect(Collectors.groupingBy(role -> {
            // 已生效的工作角色
            if (filterWorkRoles(role)) {
                return ENABLED_ROLES;
                // 未启用的工作角色
            } else if ("2".equals(role.getString("enable"))){
                return UNUSING_ROLES;
            }else{
                return "DISABLED";
            }
        })): null;
    }

    /**
     * 查询该行政组织下默认工作角色
     *
     * @param orgIds 行政组织
     * @return 该行政组织下默认工作角色
     */
    private DynamicObject[] getDefaultByAdminOrg(List<Long> orgIds) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_workroles");
        QFilter adminOrgFilter = new QFilter("adminorg", "in", orgIds);
        // The query keeps only roles with template 1010, enable "1" and the system source type.
        QFilter roleFilter = new QFilter("roletemple", "=", 1010L);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        QFilter typeFilter = new QFilter("rolesourcetype", "=", WorkRolesConstants.ROLES_SOURCE_TYPE_SYS);
        return serviceHelper.loadDynamicObjectArray(new QFilter[]{adminOrgFilter, roleFilter, typeFilter, enableFilter});
    }

    /**
     * 根据行政组织id集合查询行政组织结构，按长编码排序
     *
     * @param orgIds 行政组织id集合
     * @return 排序后行政组织结构
     */
    private DynamicObject[] getAdminStruct(List<Long> orgIds) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_adminstruct");
        QFilter adminOrgFilter = new QFilter("adminorg", "in", orgIds);
        // Only adminorg.id and longnumber are loaded, sorted by longnumber.
        return serviceHelper.query("adminorg.id,longnumber", new QFilter[]{adminOrgFilter}, "longnumber");
    }

    /**
     * 将工作角色分类（主管理者岗、内置工作角色、普通工作角色）
     */
    private Map<String, List<DynamicObject>> groupRoles(List<DynamicObject> roles) {
        return roles.stream().collect(Collectors.groupingBy(role -> {
            // 主管理者岗
            if (("1010".equals(role.getString("roletemple.id")) && "1010".equals(role.getString("roletype.id")))
                    || role.getBoolean("mainpeoincharge")) {
                return MAIN_ROLES;
                // ”内置“工作角色
            } else if ("1060".equals(role.getString("rolesourcetype.id"))) {
                return SYSPRE_ROLES;
                // 普通工作角色
            } else {
                return NORMAL_ROLES;
            }
        }));
    }

    private DynamicObject getMainRoleByOrgId(long orgId) {
        return WorkRoleServiceHelper.getMainChargeRoleByOrgId(orgId);
    }

    /**
     * 处理父工作角色
     */
    private void handleParentRole(Map<Long, DynamicObject> alreadys) {
        // Copies are changed in place. isMainOrSys checks only mainpeoincharge and source type
        // 1060, so those roles keep the parents set earlier.
        alreadys.forEach((k, newRole) -> {
            DynamicObject parentRole = (DynamicObject) newRole.get("parentrole");
            // 1. 有父级 2. 已拷贝生成新版（历史父级） 3. 当前不是主管理者岗/内置工作角色
            if (parentRole != null && alreadys.get(parentRole.get("id")) != null && !isMainOrSys(newRole)) {
                newRole.set("parentrole", alreadys.get(parentRole.get("id")));
            }
        });
    }

    /**
     * 生成新版工作角色
     *
     * @param role 原版工作角色
     * @param effectDate 生效日期
     * @param destId 目标行政组织
     * @return 新版工作角色
     */
    private DynamicObject getNewRole(DynamicObject role, Date effectDate, long destId) {
        // The new number is the original number with the formatted effect date appended. The id
        // comes from the ORM id generator for haos_workroles.
        String dateStr = HRDateTimeUtils.formatDate(effectDate);
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_workroles");
        DynamicObject newRole = serviceHelper.generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(role, newRole);
        newRole.set("id", genWorkRolesId());
        // Appending the date keeps the copy's number different from the original, which is saved
        // alongside it.
        newRole.set("number", role.getString("number") + dateStr);
        newRole.set("adminorg", destId);
        newRole.set("startdate", effectDate);
        return newRole;
    }

    /**
     * 生成工作角色id
     */
    private Long genWorkRolesId() {
        return ORM.create().genLongId("haos_workroles");
    }

    /**
     * 将行政组织按层级排序
     *
     * @param orgIds 行政组织id集合
     * @param params 行政组织迁移信息
     * @return 排好序的行政组织迁移信息
     */
    private List<OrgMoveParamModel> sortAdminOrgs(List<Long> orgIds, OrgMoveParamModel... params) {
        DynamicObject[] adminStruct = getAdminStruct(orgIds);
        // A duplicate adminorg keeps its first longnumber. A source with no structure row gets a
        // null long number.
        Map<Long, String> adminStructMap = Arrays.stream(adminStruct).collect(Collectors.toMap(struct -> struct.getLong("adminorg.id"),
                struct -> struct.getString("longnumber"), (k1, k2) -> k1));
        Arrays.stream(params).forEach(param -> param.setSourceLongNumber(adminStructMap.get(param.getSourceId())));
        // Sorting is ascending by calLevel. The sorted stream is stable, so moves on the same
        // level keep their input order.
        return Arrays.asList(params).stream().sorted(Comparator.comparing(OrgMoveParamModel::calLevel)).collect(Collectors.toList());
    }

    /**
     * 是否是主管理者岗/内置工作角色
     */
    private boolean isMainOrSys(DynamicObject newRole) {
        return newRole.getBoolean("mainpeoincharge") || "1060".equals(newRole.getString("rolesourcetype.id"));
    }

    /**
     * 过滤工作角色
     */
    private boolean filterWorkRoles(DynamicObject role) {
        // A role counts as enabled when enable is "1" or its source type is 1060.
        return "1".equals(role.getString("enable")) || "1060".equals(role.getString("rolesourcetype.id"));
    }

    /**
     * list转array
     */
    public static DynamicObject[] list2Array(List<DynamicObject> list) {
        return list.stream().toArray(DynamicObject[]::new);
    }

    /**
     * 保存新版工作角色、未启用工作角色及已启用的原版工作角色
     */
    private void saveWorkRoles(List<DynamicObject> enableRoles, List<DynamicObject> unusingRoles, List<DynamicObject> oldRoles) {
        if(CollectionUtils.isNotEmpty(enableRoles)){
            // The copies, the repointed roles and the originals are saved with codes "2", "1" and
            // "6" respectively, each only when its list is non-empty.
            WorkRoleServiceHelper.saveWorkRolesHis("2", list2Array(enableRoles));
        }
        if(CollectionUtils.isNotEmpty(unusingRoles)){
            WorkRoleServiceHelper.saveWorkRolesHis("1", list2Array(unusingRoles));
        }
        if(CollectionUtils.isNotEmpty(oldRoles)){
            // Originals that counted as enabled only through source type 1060 are dropped here.
            // Code "6" is still called even when the filtered list is empty.
            oldRoles = oldRoles.stream().filter(role -> "1".equals(role.getString("enable"))).collect(Collectors.toList());
            WorkRoleServiceHelper.saveWorkRolesHis("6", list2Array(oldRoles));
        }
    }

    /**
     * 保存
     */
    private void saveWorkRoles(List<DynamicObject> roles) {
        if(CollectionUtils.isNotEmpty(roles)){
            WorkRoleServiceHelper.saveWorkRolesHis("3", list2Array(roles));
        }
    }

    /**
     * 保留新旧工作角色对应关系，给后续操作引用
     */
    private void saveRefRed(Map<Long, DynamicObject> enableAlreadys) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_workrolesrefred");
        List<DynamicObject> records = Lists.newArrayListWithCapacity(enableAlreadys.size());
        // The empty object is used only for its type, so each record is a fresh instance of the
        // haos_workrolesrefred type.
        DynamicObject empty = serviceHelper.generateEmptyDynamicObject();
        enableAlreadys.forEach((oldRole, newRole) -> {
            DynamicObject red = new DynamicObject(empty.getDynamicObjectType());
            red.set("id", genWorkRolesRefRedId());
            red.set("creator", RequestContext.get().getUserId());
            red.set("createtime", new Date());
            red.set("modifier", RequestContext.get().getUserId());
            red.set("modifytime", new Date());
            // The record's start date equals the copy's effect date. creator and modifier are both
            // the current request user.
            red.set("startdate", newRole.getDate("startdate"));
            red.set("newrole", newRole.get("id"));
            red.set("oldrole", oldRole);
            records.add(red);
        });
        serviceHelper.save(list2Array(records));
    }

    private Long genWorkRolesRefRedId() {
        return ORM.create().genLongId("haos_workrolesrefred");
    }
}
