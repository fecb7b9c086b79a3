/*
 * Static helpers that read and write work-role data through HRBaseServiceHelper queries on the
 * haos_workroles, hbss_position, haos_adminorg and haos_reportingrelation entities. Single-id
 * lookups return 0L when nothing matches, and getMainChargeRoleByOrgId treats 0L as "no org", so
 * getMainChargeRoleByRoleId gives null for an unknown role. The reporting-relation methods fill a
 * haos_reportingrelation object from a role and its parent role. They add company ids through
 * getCompany when the org type is 1010, copy the parent's position and pass the object to
 * ReportRelationServiceHelper to save or update history. saveWorkRolesHis maps a numeric operation
 * type to an operation key and runs it locally, and getWorkRolesPageInfo returns a fixed set of
 * page and form identifiers. No state is kept between calls, and each method builds its own
 * service helper.
 */
package kd.hr.haos.business.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.haos.business.service.reportrelation.ReportRelationServiceHelper;
import kd.hr.haos.common.constants.WorkRolesConstants;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.hbos.common.model.WorkRolesPageInfoModel;

public class WorkRoleServiceHelper {
	
    /**
     * 根据角色ID获取主负责角色
     * 
     * @param roleId
     * @return
     */
    public static DynamicObject getMainChargeRoleByRoleId(Long roleId) {
    	
        // An unknown role id comes back as 0L, and the next call answers that with null instead of
        // querying.
        Long orgId = getOrgIdByRoleId(roleId);
        
        return getMainChargeRoleByOrgId(orgId);
        
    }
    
    /**
     * 根据角色ID数组 获取角色集合
     * 
     * @param roleIds
     * @return
     */
    public static DynamicObject[] getRolesById(List<Long> roleIds) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(
                "haos_workroles");
        // No field list is given, so each matched role is loaded with all its fields. The array
        // order follows the query result, not the order of roleIds.
        QFilter roleFilter = new QFilter("id", "in", roleIds);
        
        return serviceHelper.loadDynamicObjectArray(new QFilter[]{roleFilter});
    }
    
    /**
     * 根据角色id获取组织id
     * 
     * @param roleId
     * @return
     */
    public static Long getOrgIdByRoleId(Long roleId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(
                "haos_workroles");
        String selectFields = "adminorg.id";
        QFilter idFilter = new QFilter("id", "=", roleId);
        DynamicObject adminOrg = serviceHelper.queryOne(selectFields, new QFilter[]{idFilter});
        // No matching role gives the 0L sentinel rather than null, so callers compare against 0
        // instead of checking for null.
        if (adminOrg == null) {
            return 0L;
        }
        return adminOrg.getLong("adminorg.id");
    }
    
    /**
     * 根据角色id 获取角色dy
     * 
     * @param roleId
     * @return
     */
    public static DynamicObject getRoleByRoleId(Long roleId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(
                "haos_workroles");
        // Callers can only read these selected fields from the returned row.
        String selectFields = "number, name, mainpeoincharge, roletype, createtype, adminorg,"
                + " enable, position";
        QFilter idFilter = new QFilter("id", "=", roleId);
        return serviceHelper.queryOne(selectFields, new QFilter[]{idFilter});
    }
    
    /**
     * 根据任职id获取角色id
     * 
     * @param positionId
     * @return
     */
    public static Long getRoleIdByPositionId(Long positionId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(
                "hbss_position");
        String selectFields = "workrole.id";
        QFilter idFilter = new QFilter("id", "=", positionId);
        final DynamicObject position = serviceHelper.queryOne(selectFields, new QFilter[]{idFilter});
        // A missing position yields 0L, the same not-found value used by getOrgIdByRoleId.
        if (Objects.isNull(position)) {
            return 0L;
        }
        return position.getLong("workrole.id");
        
    }
    
    /**
     * 根据任职ids获取role ids
     * 
     * @param positionIds
     * @return
     */
    public static List<Long> getRoleIdsByPositionIds(List<Long> positionIds) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(
                "hbss_position");
        String selectFields = "workrole.id";
        QFilter idFilter = new QFilter("id", "in", positionIds);
        DynamicObject[] dys = serviceHelper.query(selectFields, new QFilter[]{idFilter});
        List<Long> roleIds = Lists.newArrayListWithExpectedSize(dys.length);
        // One entry is added per returned position row. Ids that match no position add nothing,
        // and positions sharing a role add that role id once each, so the list can be shorter than
        // the input or hold duplicates.
        for (DynamicObject dyc : dys) {
            Long roleid = dyc.getLong("workrole.id");
            roleIds.add(roleid);
        }
        return roleIds;
        
    }
    
    /**
     * 根据组织id,获取组织主负责角色
     * 
     * @param orgId
     * @return
     */
    public static DynamicObject getMainChargeRoleByOrgId(Long orgId) {
    	// Catches the 0L sentinel from getOrgIdByRoleId as well as a null id.
    	if (orgId == null || orgId.equals(0L)) {
    		return null;
    	}
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(
                "haos_workroles");
        QFilter orgFilter = new QFilter("adminorg", "=", orgId);
        QFilter typeFilter = new QFilter("roletype", "=",
                WorkRolesConstants.ROLETYPE_CHARGE);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        QFilter mainChargeFilter = new QFilter("mainpeoincharge", "=",
                Boolean.TRUE);
        // All four filters must hold: the role belongs to the org, is enabled ("1"), is the main
        // person in charge and has the charge role type.
        DynamicObject role = serviceHelper.loadDynamicObject(new QFilter[]{orgFilter, enableFilter,
                mainChargeFilter, typeFilter});
        if (role == null) {
            return null;
        }
        else {
            // The relation is searched with the role's own enable value and reporting type 1010.
            // Its parent is copied into parentrole on the loaded object in memory only; this
            // method does not save anything.
            DynamicObject rel = getRepRelByRoleIdAndEnable(role.getLong("id"), role.getString("enable"));
            if (rel != null) {
                role.set("parentrole", rel.get("parent"));
            }
            return role;
        }
    }
    
    /**
     * 根据组织orgIds,获取组织主负责角色
     * 
     * @param orgIds
     * @return
     */
    public static DynamicObject[] getMainChargeRoleByOrgIds(List<Long> orgIds) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(
                "haos_workroles");
        // Unlike the single-org version, there is no null or 0 guard here, and parentrole is not
        // filled in from the reporting relation.
        QFilter orgFilter = new QFilter("adminorg", "in", orgIds);
        QFilter typeFilter = new QFilter("roletype", "=", WorkRolesConstants.ROLETYPE_CHARGE);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        QFilter mainChargeFilter = new QFilter("mainpeoincharge", "=",
                Boolean.TRUE);
        return  serviceHelper.loadDynamicObjectArray(new QFilter[]{orgFilter, enableFilter,
                mainChargeFilter, typeFilter});
    }
    
    /**
     * 根据组织id,获取组织所有非主负责角色
     * 
     * @param orgId
     * @return
     */
    public static DynamicObject[] getNotMainChargeRoleByOrgId(Long orgId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(
                "haos_workroles");
        String selectFields = "name, mainpeoincharge, id, createtype, adminorg";
        
        QFilter orgFilter = new QFilter("adminorg", "=", orgId);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        // There is no roletype filter here, so every enabled role of the org that is not the main
        // one in charge is returned, whatever its type.
        QFilter mainChargeFilter = new QFilter("mainpeoincharge", "=",
                Boolean.FALSE);
        return serviceHelper.query(selectFields, new QFilter[]{orgFilter, enableFilter,
                mainChargeFilter});
    }
    
    /**
     * 根据roleId，获取对应的任职
     *
     * @param roleId
     * @return
     */
    public static DynamicObject getPositionByRoleId(Long roleId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(
                "hbss_position");
        QFilter roleFilter = new QFilter("workrole", "=", roleId);
        // No field list is passed, so the first position whose workrole equals roleId is returned.
        return serviceHelper.queryOne(new QFilter[]{roleFilter});
    }
    
    /**
     * 根据roleId获取角色的任职
     *
     * @param roleId
     * @return
     */
    public static DynamicObject getDutyPositionByRoleId(Long roleId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(
                "haos_workroles");
        QFilter roleFilter = new QFilter("id", "=", roleId);
        // The result is a work-role row holding only position.id, not a position object. Callers
        // read "position.id" from it, as the relation methods below do.
        return serviceHelper.queryOne("position.id", new QFilter[]{roleFilter});
    }
    
    /**
     * 创建新的汇报关系
     * 
     * @param role          当前角色
     * @param adminorgId    管理组织id
     * @param parentRole    汇报对象角色
     * @param enable        启用状态
     */
    public static void createNewReportingRelation(DynamicObject role, Long adminorgId,
            DynamicObject parentRole, String enable) {
        // Without both roles there is nothing to link, so the method returns without creating a
        // relation.
        if(role == null || parentRole == null){
        	return;
        }
        
        Long orgId = role.getLong("adminorg.id");
        // For example, a role in org 100 with adminorgId 200 gets a relation in org 200, while
        // adminorgId null or 0 keeps org 100.
        if(adminorgId != null && adminorgId != 0){
            // 优先使用传入的adminorgId
            orgId = adminorgId;
        }
        Long parentOrgId = parentRole.getLong("adminorg.id");
        // When the adminorg.id path gives 0, the adminorg property itself is read as the parent's
        // org id.
        if (parentOrgId == 0L) {
        	parentOrgId = parentRole.getLong("adminorg");
        }
        
        DynamicObject reportRel = new DynamicObject(
                MetadataServiceHelper.getDataEntityType("haos_reportingrelation"));
        
        reportRel.set("role", role.getLong("id"));
        // Type 1010 is the type getRepRelByRoleIdAndEnable filters on, so relations created here
        // are the ones getMainChargeRoleByOrgId later finds.
        reportRel.set("reportingtype", "1010");
        reportRel.set("adminorg", orgId);		/* 管理组织 */
        // A role without a start date gets the current time as its enable date.
        reportRel.set("enabledate", role.get("startdate") == null ? new Date() 	/* 启用日期 */
                : role.get("startdate"));
        reportRel.set("parent", parentRole.getLong("id")); 						/* 汇报对象id */
        reportRel.set("parentadmin", parentOrgId); 								/* 汇报对象组织id */
        // 组织类型为1010时设置公司
        if ("1010".equals(role.getString("orgtype.id"))) {
        	reportRel.set("company", getCompany(orgId)); 							/* 汇报人所属公司 */
            reportRel.set("parentcompany", getCompany(parentOrgId)); 				/* 汇报对象所属公司 */
        }
        
        reportRel.set("position", role.getLong("position.id")); 					/* 当前汇报关系的任职 */
        // 根据汇报对象获取对应角色的任职
        DynamicObject parentPosition = getDutyPositionByRoleId(parentRole.getLong("id")); 
        if(parentPosition!=null) {
        	// 汇报对象的所在岗位
            reportRel.set("parentposition", parentPosition.getLong("position.id"));   
        }
        reportRel.set("enable", enable);
        // The object is not saved directly here. It is passed as a one-element list with operation
        // "2", the event and history entity keys and the handler class name, which are the same
        // values getWorkRolesPageInfo exposes.
        reportRel.set("createtype", "1");

        // 保存汇报关系历史
        ReportRelationServiceHelper.saveReportRelHis(Collections.singletonList(reportRel),
                "2", "haos_reportrelopevent",
                "haos_reportrelhis", "kd.hr.haos.business.service.his.facade.ReportRelCommonTimeSeqAttachService");
    }
    
    /**
     * 根据修改的角色，更新汇报关系
     * 
     * @param relation 旧汇报
     * @param role     修改后主干信息汇报
     */
    
    public static void modifyReportingRelations(DynamicObject relation, DynamicObject role, DynamicObject parentRole) {
    	// Without both roles the existing relation is left unchanged and no history update is
    	// made.
    	if (role == null || parentRole == null) {
    		return;
    	}
    	
    	//修改后角色组织id
        long orgId = role.getLong("adminorg.id");
        //修改后汇报对象组织id
        long parentAdminOrgId = parentRole.getLong("adminorg.id");
    	// Here the org always comes from the role, since there is no override parameter as in
    	// createNewReportingRelation.
    	relation.set("adminorg", orgId);
        // The whole parent role object is stored, whereas createNewReportingRelation stores only
        // the parent's id.
        relation.set("parent", parentRole);
        relation.set("enable", role.getString("enable"));
        relation.set("enabledate", role.get("startdate") == null ? new Date() : role.get("startdate"));
        
        // Unlike the create path, there is no fallback to the plain adminorg property when
        // adminorg.id reads 0.
        relation.set("parentadmin", parentAdminOrgId);
        // 组织类型为1010时设置公司
        if ("1010".equals(role.getString("orgtype.id"))) {
        	relation.set("company", getCompany(orgId)); 							/* 汇报人所属公司 */
            relation.set("parentcompany", getCompany(parentAdminOrgId)); 			/* 汇报对象所属公司 */
        }
        
        relation.set("position", role.getLong("position.id")); 					/* 当前汇报关系的任职 */
        
        DynamicObject parentPosition = getDutyPositionByRoleId(parentRole.getLong("id")); 
        if(parentPosition!=null) {
            // 汇报对象的任职
            relation.set("parentposition", parentPosition.getLong("position.id"));   
        }
        relation.set("enable", role.getString("enable"));
        
        // 更新汇报关系历史
        ReportRelationServiceHelper.updateReportRelHis(Collections.singletonList(relation),
                "3", "haos_reportrelopevent",
                "haos_reportrelhis", "kd.hr.haos.business.service.his.facade.ReportRelCommonTimeSeqAttachService");
    }
    
    /**
     * 根据组织id获公司id
     * 
     * @param adminorgId
     * @return
     */
    private static long getCompany(Long adminorgId) {
        // 查询行政组织
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(
                "haos_adminorg");
        // haos_adminorg对象字段
        String selectFields = "id, name, number, parent, adminorgtype, company";
        // The queryOne overload here takes the org id directly instead of a filter array.
        final DynamicObject orgInfo = serviceHelper.queryOne(selectFields, adminorgId);
        if (Objects.isNull(orgInfo)) {
            return 0L;
        }
        // A missing org or an org without a company both give 0L, so callers cannot tell the two
        // cases apart.
        DynamicObject company = orgInfo.getDynamicObject("company");
        if (company != null) {
        	return company.getLong("id");
        }
        return 0L;
    }
    
    /**
     * 获取汇报关系根据roleId和启用状态
     * 
     * @param roleId
     * @param enable
     * @return
     */
    public static DynamicObject getRepRelByRoleIdAndEnable(Long roleId, String enable) {
    	HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(
                "haos_reportingrelation");
    	
    	QFilter roleFilter = new QFilter("role", "=", roleId);
    	QFilter enableFilter = new QFilter("enable", "=", enable);
    	// Only type 1010 relations are searched, while enable is passed through, so both enabled
    	// and disabled relations can be fetched.
    	QFilter reportTypeFilter = new QFilter("reportingtype", "=", "1010");
    	
    	return serviceHelper.loadDynamicObject(new QFilter[]{roleFilter, enableFilter, reportTypeFilter});
    }
    
    /**
     * The selected fields include adminorg.id, orgtype.id and mainpeoincharge, which the relation
     * methods read from a role.
     */
    public static DynamicObject[] getInfoByRoleId(List<Long> roleIds) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_workroles");
        String selectFields = "id, adminorg.id, mainpeoincharge, orgtype.id";
        QFilter idFilter = new QFilter("id", "in", roleIds);
        return serviceHelper.query(selectFields, new QFilter[]{idFilter});
    }
    
    /**
     * 获取组织下的所有角色信息
     * 
     * @param orgId
     * @return
     */
    public static DynamicObject[] getAllRoleByOrgId(Long orgId){
    	HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_workroles");
        String selectFields = "name, mainpeoincharge, id";        
        // There is no enable filter here, so disabled roles are included, unlike in the other
        // org-based lookups.
        QFilter orgFilter = new QFilter("adminorg", "=", orgId);                
        return serviceHelper.query(selectFields, new QFilter[]{orgFilter});
    }
    
    /**
     * 保存角色
     * 
     * @param opType         操作类型 1:保存 2:注册 3:修改 4:删除 5:启用 6:停用 7:校验
     * @param dynamicObjects 保存的数据
     * @return
     */
    public static OperationResult saveWorkRolesHis(String opType, DynamicObject... dynamicObjects) {
        OperationServiceImpl opImpl = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        // Every call is flagged as an external call, whatever the operation type.
        operateOption.setVariableValue("externalCall", "1");

        // opType为1时标记为更新
        if ("1".equals(opType)) {
            // Types "1" and "2" both run "save", but only "1" adds the isUpdate flag, so it is the
            // one thing that tells them apart.
            operateOption.setVariableValue("isUpdate", "1");
        }
        String opKey = switchOpType(opType);
        // The operation runs locally with the given objects, and its OperationResult is returned
        // to the caller unchanged.
        return opImpl.localInvokeOperation(opKey, dynamicObjects, operateOption);
    }
    
    /**
     * 根据操作类型获取操作标识，未知类型按修改处理
     * 
     * @param opType
     * @return
     */
    private static String switchOpType(String opType) {
        String result = "";
        switch (opType) {
            case "1":
            case "2":
                result = "save";
                break;
            case "3":
                result = "savechange";
                break;
            case "4":
                result = "delete";
                break;
            case "5":
                result = "enable";
                break;
            case "6":
                result = "disable";
                break;
            case "7":
                result = "dovalidate";
                break;
            // Any code outside "1" to "7" becomes "savechange"; for example, "9" runs the same
            // operation as "3".
            default:
                result = "savechange";
                break;
        }
        return result;
    }
    
    /**
     * 获取角色页面信息
     */
    public static WorkRolesPageInfoModel getWorkRolesPageInfo() {
        WorkRolesPageInfoModel defaultModel = new WorkRolesPageInfoModel();
        // Each sidebar page number is stored as both key and value.
        HashMap<String, String> sidebarPageNumber = Maps.newHashMapWithExpectedSize(16);
        sidebarPageNumber.put("11070_S", "11070_S");
        sidebarPageNumber.put("10050_S", "10050_S");
        sidebarPageNumber.put("11050_S", "11050_S");
        sidebarPageNumber.put("1060_S", "1060_S");
        defaultModel.setSidebarPageNumber(sidebarPageNumber);
        // A new model is built on each call, so callers may change it without affecting other
        // calls.
        defaultModel.setHisEntityTypeId("haos_workroleshis");
        defaultModel.setWorkRolesPageNumber("haos_workroles");
        defaultModel.setPersonRolerelPageNumber("haos_personrolerellist");
        defaultModel.setOrgTreeFilterdlg("haos_orgtreefilterdialog");
        defaultModel.setPositionPageNumber("hbss_position");
        defaultModel.setProjectTeamQueryPageNumber("haos_projteambase");
        defaultModel.setRelationPageNumber("haos_reportingrelation");
        defaultModel.setRelationSaveSourceApp("haos");
        defaultModel.setRelationEventPageKey("haos_reportrelopevent");
        defaultModel.setRelationHisPageKey("haos_reportrelhis");
        defaultModel.setRelationHandlderName("kd.hr.haos.business.service.his.facade.ReportRelCommonTimeSeqAttachService");
        defaultModel.setVirtualTeamRoleBillFormId("haos_virtteamrolestpl");
        defaultModel.setVirtualTeamRoleFormId("haos_virtteamrolef7");
        defaultModel.setProjectTeamRoleBillFormId("haos_projteamrole");
        defaultModel.setProjectTeamRoleFormId("haos_projteamworkrolef7");
        defaultModel.setAdminOrgRoleBillFormId("haos_workroleslist");
        defaultModel.setAdminOrgRoleFormId("haos_workroleslistf7");
        defaultModel.setVirtualTeamBillFormId("haos_virtteam");
        defaultModel.setVirtualTeamFormId("haos_virtteamf7");
        defaultModel.setProjectTeamBillFormId("haos_projectteam");
        defaultModel.setProjectTeamFormId("haos_projteamf7");
        defaultModel.setAdminOrgBillFormId("hbss_adminorg");
        defaultModel.setAdminOrgFormId("hbss_adminorgtreelistf7");
        return defaultModel;
    }
}
