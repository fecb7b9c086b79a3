/*
 * Keeps person-to-role relations in the live table haos_personrolerel and mirrors every change
 * into haos_personrolerelhis. To add relations, the code builds one relation object per person or
 * per role, saves the batch, and copies each saved row into the history table under the same id.
 * To remove relations, the code physically deletes the live rows and then marks the matching
 * history rows as no longer effective, with end dates and the modifying user. Each add and delete
 * entry point runs in its own new transaction, so the live write and the history write commit or
 * roll back together. The lookup methods read effective rows, some from history and some from the
 * live table, and one also walks reporting relations from child roles to the people holding the
 * parent roles.
 */
package kd.hr.haos.business.service;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

public class PersonRoleRelServiceHelper {
    private static final Log logger = LogFactory.getLog(PersonRoleRelServiceHelper.class);
    public static final String PAGE_HERS_DEPMP = "hers_depemp";
    /**
     * 序号默认值
     */
    public static final int DEFAULTINDEX = 999;

    /**
     * Links many people to one role. Each map supplies the keys source, person, depemp, cmpemp and
     * employee, and every row gets effectDate as both startdate and startdatetime, a far-future
     * end, and index DEFAULTINDEX. For example, three maps give three saved live rows and three
     * history rows carrying the same ids. Failures are logged and rolled back rather than thrown,
     * so the caller cannot tell success from failure.
     */
    public static void addNewRelations(Long roleId, List<Map<String, Object>> personList, Date effectDate) {
        // Taken once, so every row in the batch shares the same createtime.
        Date nowDate = new Date();
        String userId = RequestContext.get().getUserId();
        DynamicObjectCollection relationCollection = new DynamicObjectCollection();
        // A new transaction independent of any caller transaction, so the live save and the
        // history copy succeed or fail as a unit.
        TXHandle txHandle = TX.requiresNew();
        try {
            for(int i= 0;i < personList.size();i++){
                Map<String, Object> personMap = personList.get(i);

                DynamicObject relationObj = new DynamicObject(
                        MetadataServiceHelper.getDataEntityType("haos_personrolerel"));
                // Only copied when present, so the entity keeps its own default for source
                // otherwise; the per-role overload instead writes an empty string.
                if(personMap.get("source") != null){
                    relationObj.set("source", personMap.get("source"));
                }
                relationObj.set("role", roleId);
                relationObj.set("person", personMap.get("person"));
                relationObj.set("iseffective", Boolean.TRUE);
                relationObj.set("startdate", effectDate);

                relationObj.set("creator", userId);
                relationObj.set("createtime", nowDate);
                relationObj.set("index", DEFAULTINDEX);

                relationObj.set("depemp", personMap.get("depemp"));
                relationObj.set("cmpemp", personMap.get("cmpemp"));
                relationObj.set("employee", personMap.get("employee"));

                // 结束日期
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // The fixed end date is parsed again for each row; if parsing fails, endDate stays
                // null and both enddate and enddatetime are stored as null.
                Date endDate = null;
                try {
                    endDate = sdf.parse("2199-12-31");
                } catch (Exception e) {
                    logger.error("日期格式转换错误");
                }
                relationObj.set("enddate", endDate);
                //启用时间
                relationObj.set("startdatetime", effectDate);
                relationObj.set("enddatetime", endDate);
                relationCollection.add(relationObj);
            }

            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_personrolerel");
            // The saved objects are passed on, not the unsaved ones, because the history copy
            // needs the ids the save assigned.
            Object[] result = serviceHelper.save(relationCollection);
            syncAddNewRelationsToHis((DynamicObject[])result);
        }catch (Exception exception) {
            logger.error(exception);
            txHandle.markRollback();
        } finally {
            // Runs on every path, so the handle is always ended and a rollback mark set in the
            // catch takes effect.
            txHandle.close();
        }
    }

    /**
     * Links one person to many roles, building one row per role id with identical person fields.
     * For example, roleIds [10, 20] give two rows that differ only in role. The source is written
     * on every row, as an empty string when the map has none.
     */
    public static void addNewRelations(List<Long> roleIds, Map<String, Object> personMap, Date effectDate) {
        Date nowDate = new Date();
        String userId = RequestContext.get().getUserId();
        DynamicObjectCollection relationCollection = new DynamicObjectCollection();
        TXHandle txHandle = TX.requiresNew();
        try {
            String source = "";
            if(personMap.get("source") != null){
                // A non-String source throws ClassCastException here, which the catch below turns
                // into a rollback.
                source = (String)personMap.get("source");
            }
            for(int i= 0;i < roleIds.size();i++){
                DynamicObject relationObj = new DynamicObject(
                        MetadataServiceHelper.getDataEntityType("haos_personrolerel"));
                relationObj.set("source", source);
                relationObj.set("role", roleIds.get(i));
                relationObj.set("person", personMap.get("person"));
                relationObj.set("iseffective", Boolean.TRUE);
                relationObj.set("startdate", effectDate);

                relationObj.set("depemp", personMap.get("depemp"));
                relationObj.set("cmpemp", personMap.get("cmpemp"));
                relationObj.set("employee", personMap.get("employee"));

                // 结束日期
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date endDate = null;
                try {
                    endDate = sdf.parse("2199-12-31");
                } catch (Exception e) {
                    logger.error("日期格式转换错误");
                }
                relationObj.set("enddate", endDate);
                //启用时间
                relationObj.set("startdatetime", effectDate);
                relationObj.set("enddatetime", endDate);

                relationObj.set("creator", userId);
                relationObj.set("createtime", nowDate);
                relationObj.set("index", DEFAULTINDEX);
                relationCollection.add(relationObj);
            }

            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_personrolerel");
            Object[] result = serviceHelper.save(relationCollection);
            syncAddNewRelationsToHis((DynamicObject[])result);

        }catch (Exception exception) {
            logger.error(exception);
            txHandle.markRollback();
        } finally {
            txHandle.close();
        }
    }

    /**
     * Copies each saved live row into a new history object and saves them in one call. No
     * transaction is opened here, so the method joins whatever transaction is current, such as the
     * one opened by addNewRelations.
     */
    public static void syncAddNewRelationsToHis(DynamicObject[] relation){
        DynamicObjectCollection relationHisColl = new DynamicObjectCollection();
        for(int i = 0; i < relation.length; i++){
            DynamicObject relationHisObj = new DynamicObject(
                    MetadataServiceHelper.getDataEntityType("haos_personrolerelhis"));
            Map<String, String> transMap = new HashMap<String, String>();
            transMap.put("id", "id");
            HRDynamicObjectUtils.copy(relation[i],relationHisObj, null, transMap);
            // The id is set explicitly so each history row's id equals its live row's id; the
            // delete-by-row-id and update-by-row-id methods find history rows through that shared
            // key.
            relationHisObj.set("id", relation[i].getLong("id"));

            relationHisColl.add(relationHisObj);
        }
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_personrolerelhis");
        serviceHelper.save(relationHisColl);
    }

    /**
     * The row ids are live-table ids, and because history rows share them, the same ids select the
     * history rows to close.
     */
    public static void deleteRelationsByRowIds(Long[] rowIds){
        // The delete and the history update run in one new transaction. Errors are logged and
        // roll both back.
        TXHandle txHandle = TX.requiresNew();
        try {
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_personrolerel");
            serviceHelper.delete(rowIds);
            syncDeleteRelationsToHisByRowIds(rowIds);
        }catch (Exception exception) {
            logger.error(exception);
            txHandle.markRollback();
        } finally {
            txHandle.close();
        }
    }

    /**
     * Reads from the history table with no effectiveness filter, so rows whose live counterpart
     * was already deleted are still returned, with iseffective showing their state.
     */
    public static DynamicObjectCollection getRelationsByRowIds(Long[] rowIds){
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_personrolerelhis");
        QFilter idFilters = new QFilter("id", "in", rowIds);
        return serviceHelper.queryOriginalCollection("id, iseffective, person.id, role.id, source, role.createtype, role.position.name, depemp.id",
                new QFilter[]{idFilters});
    }

    /**
     * Closes every history row with the given ids, whether or not it is still effective, setting
     * both end fields to the current moment rather than to a caller-supplied date.
     */
    public static void syncDeleteRelationsToHisByRowIds(Long[] rowIds){
        Date nowDate = new Date();
        String userId = RequestContext.get().getUserId();

        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_personrolerelhis");
        QFilter filter = new QFilter("id", "in", rowIds);
        // Only the fields changed below are loaded before the update.
        String selectFields = "iseffective, enddate, enddatetime,modifier,modifytime";
        DynamicObject[] rowRelations = serviceHelper.query(selectFields, new QFilter[]{filter});
        // A second timestamp taken after the query, so the end fields and modifytime can differ
        // slightly.
        Date date = new Date();
        for(int i= 0;i < rowRelations.length;i++){
            rowRelations[i].set("iseffective", Boolean.FALSE);
            rowRelations[i].set("enddate", date);
            rowRelations[i].set("enddatetime", date);

            rowRelations[i].set("modifier", userId);
            rowRelations[i].set("modifytime", nowDate);
        }
        serviceHelper.update(rowRelations);
    }

    /**
     * Changes only the sort index, plus modifier and time, of the history row with this id, and
     * only while it is effective; an ended or unknown id changes nothing. The live table is not
     * touched here.
     */
    public static void syncUpdateRelationsToHisByRowId(Long rowId, int index){
        Date nowDate = new Date();
        String userId = RequestContext.get().getUserId();

        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_personrolerelhis");
        QFilter filter = new QFilter("id", "=", rowId);
        QFilter effectiveFilter = new QFilter("iseffective", "=", Boolean.TRUE);
        String selectFields = "modifier,modifytime,index";
        DynamicObject[] rowRelations = serviceHelper.query(selectFields, new QFilter[]{filter, effectiveFilter});
        for(int i= 0;i < rowRelations.length;i++){
            rowRelations[i].set("modifier", userId);
            rowRelations[i].set("modifytime", nowDate);
            rowRelations[i].set("index", index);
        }
        serviceHelper.update(rowRelations);
    }

    /**
     * The personModel argument names the field compared with personId, so callers choose which
     * person field to match. A null roleId removes every relation of that person. Live rows are
     * deleted, while history rows are kept and closed with the same role choice.
     */
    public static void deleteRelation(Long roleId, Long personId, String personModel, Date endDate){
        TXHandle txHandle = TX.requiresNew();
        try {
            logger.info("*****************进入失效人员角色方法*****************");
            logger.info("***personModel--->"+personModel);
            logger.info("***personId--->"+personId);
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_personrolerel");
            QFilter personFilter = new QFilter(personModel, "=", personId);
            if(roleId != null){
                logger.info("*****************角色id不为空*****************");
                logger.info("***roleId--->"+roleId);
                QFilter roleFilter = new QFilter("role", "=", roleId);
                serviceHelper.deleteByFilter(new QFilter[]{roleFilter, personFilter});
            }else{
                logger.info("*****************离职失效人员所有角色*****************");
                serviceHelper.deleteByFilter(new QFilter[]{personFilter});
            }

            syncDeleteRelationToHis(roleId, personId, personModel, endDate);
        }catch (Exception exception) {
            logger.error(exception);
            txHandle.markRollback();
        } finally {
            txHandle.close();
        }
    }

    /**
     * A null or empty roleIds list does not mean "nothing to do": it removes every relation of the
     * person, in both the live and the history table.
     */
    public static void deleteRelations(List<Long> roleIds, Long personId, String personModel, Date endDate){
        TXHandle txHandle = TX.requiresNew();
        try {
            logger.info("*****************进入失效人员角色方法*****************");
            logger.info("***personModel--->"+personModel);
            logger.info("***personId--->"+personId);
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_personrolerel");
            QFilter personFilter = new QFilter(personModel, "=", personId);
            if(roleIds != null && roleIds.size() > 0){
                logger.info("*****************角色id不为空*****************");
                logger.info("***roleId--->"+roleIds);
                QFilter roleFilter = new QFilter("role", "in", roleIds);
                serviceHelper.deleteByFilter(new QFilter[]{roleFilter, personFilter});
            }else{
                logger.info("*****************离职失效人员所有角色*****************");
                serviceHelper.deleteByFilter(new QFilter[]{personFilter});
            }

            syncDeleteRelationToHis(roleIds, personId, personModel, endDate);
        }catch (Exception exception) {
            logger.error(exception);
            txHandle.markRollback();
        } finally {
            txHandle.close();
        }
    }

    /**
     * Closes only the still-effective history rows for the person, optionally narrowed to one
     * role. The caller's endDate goes into enddate, while enddatetime and modifytime both take the
     * current time, so the two end fields can differ.
     */
    public static void syncDeleteRelationToHis(Long roleId, Long personId, String personModel, Date endDate){
        Date nowDate = new Date();
        String userId = RequestContext.get().getUserId();

        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_personrolerelhis");
        QFilter personFilter = new QFilter(personModel, "=", personId);
        QFilter effectiveFilter = new QFilter("iseffective", "=", Boolean.TRUE);
        String selectFields = "iseffective, enddate, enddatetime,modifier,modifytime";
        QFilter[] filters;
        if(roleId != null){
            QFilter roleFilter = new QFilter("role", "=", roleId);
            filters = new QFilter[] {personFilter, roleFilter, effectiveFilter};
        }else{
            filters = new QFilter[] {personFilter, effectiveFilter};
        }
        DynamicObject[] rowRelations = serviceHelper.query(selectFields, filters);
        for(int i= 0;i < rowRelations.length;i++){
            rowRelations[i].set("iseffective", Boolean.FALSE);
            rowRelations[i].set("enddate", endDate);
            rowRelations[i].set("enddatetime", nowDate);

            rowRelations[i].set("modifier", userId);
            rowRelations[i].set("modifytime", nowDate);
        }
        serviceHelper.update(rowRelations);
    }

    /**
     * Same as the single-role variant, but it matches any role in the list, and a null or empty
     * list selects all of the person's effective rows.
     */
    public static void syncDeleteRelationToHis(List<Long> roleIds, Long personId, String personModel, Date endDate){
        Date nowDate = new Date();
        String userId = RequestContext.get().getUserId();

        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_personrolerelhis");
        QFilter personFilter = new QFilter(personModel, "=", personId);
        QFilter effectiveFilter = new QFilter("iseffective", "=", Boolean.TRUE);
        String selectFields = "iseffective, enddate, enddatetime,modifier,modifytime";
        QFilter[] filters;
        if(roleIds != null && roleIds.size() > 0){
            QFilter roleFilter = new QFilter("role", "in", roleIds);
            filters = new QFilter[] {personFilter, roleFilter, effectiveFilter};
        }else{
            filters = new QFilter[] {personFilter, effectiveFilter};
        }
        DynamicObject[] rowRelations = serviceHelper.query(selectFields, filters);
        for(int i= 0;i < rowRelations.length;i++){
            rowRelations[i].set("iseffective", Boolean.FALSE);
            rowRelations[i].set("enddate", endDate);
            rowRelations[i].set("enddatetime", nowDate);

            rowRelations[i].set("modifier", userId);
            rowRelations[i].set("modifytime", nowDate);
        }
        serviceHelper.update(rowRelations);
    }

    /**
     * Read from effective history rows; a person appears once for each effective row they hold for
     * the role.
     */
    public static List<Long> getPersonIdsByRoleId(Long roleId){
        List<Long> personIds = new ArrayList<>();
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_personrolerelhis");
        QFilter roleFilter = new QFilter("role", "=", roleId);
        QFilter effectiveFilter = new QFilter("iseffective", "=", Boolean.TRUE);
        DynamicObjectCollection personColl = serviceHelper.queryOriginalCollection("person.id" , new QFilter[]{roleFilter, effectiveFilter});
        for(DynamicObject person : personColl){
            personIds.add(person.getLong("person.id"));
        }
        return personIds;
    }

    /**
     * Same lookup as the person variant, but it collects the depemp id of each effective history
     * row.
     */
    public static List<Long> getDepEmpIdsByRoleId(Long roleId){
        List<Long> depEmpIds = new ArrayList<>();
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_personrolerelhis");
        QFilter roleFilter = new QFilter("role", "=", roleId);
        QFilter effectiveFilter = new QFilter("iseffective", "=", Boolean.TRUE);
        DynamicObjectCollection depEmpColl = serviceHelper.queryOriginalCollection("depemp.id" , new QFilter[]{roleFilter, effectiveFilter});
        for(DynamicObject depEmp : depEmpColl){
            depEmpIds.add(depEmp.getLong("depemp.id"));
        }
        return depEmpIds;
    }

    /**
     * Works in three passes. It first maps each parent role to its child roles through enabled
     * reporting relations of type 1010, then collects the people on effective history rows of
     * those parent roles, and finally gives each child role its parent's people. For example,
     * roles 5 and 6 both reporting to role 1, which holds people 100 and 101, give {5:[100,101],
     * 6:[100,101]}. Child roles whose parent has no effective holders are absent from the result.
     */
    public static Map<Long, List<Long>> getParentPersonIdsByRoleIds(List<Long> roleIds){
        Map<Long, List<Long>> parentRoleIdMap = new HashMap<>();
        // May contain repeats when several child roles share a parent; the "in" filter below
        // tolerates that.
        List<Long> parentRoleIds = new ArrayList<>();
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_reportingrelation");
        QFilter roleFilter = new QFilter("role", "in", roleIds);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        QFilter reportType = new QFilter("reportingtype", "=", "1010");
        DynamicObjectCollection reportRelColl = serviceHelper.queryOriginalCollection("parent.id, role.id", new QFilter[]{roleFilter, enableFilter, reportType});
        for(DynamicObject reportRel : reportRelColl){
            Long roleId = reportRel.getLong("role.id");
            Long parentRoleId = reportRel.getLong("parent.id");
            parentRoleIds.add(parentRoleId);
            List<Long> childroleIds = parentRoleIdMap.get(parentRoleId);
            if(childroleIds == null){
                childroleIds = new ArrayList<>();
            }
            childroleIds.add(roleId);
            parentRoleIdMap.put(parentRoleId, childroleIds);
        }

        Map<Long, List<Long>> parentPersonIdMap = new HashMap<>();
        serviceHelper = new HRBaseServiceHelper("haos_personrolerelhis");
        QFilter roleIdFilter = new QFilter("role", "in", parentRoleIds);
        QFilter effectiveFilter = new QFilter("iseffective", "=", Boolean.TRUE);
        DynamicObjectCollection personColl = serviceHelper.queryOriginalCollection("role.id, person.id",
                new QFilter[]{roleIdFilter, effectiveFilter});
        for(DynamicObject person : personColl){
            Long roleId = person.getLong("role.id");
            Long personId = person.getLong("person.id");
            List<Long> personIds = parentPersonIdMap.get(roleId);
            if(personIds == null){
                personIds = new ArrayList<>();
            }
            personIds.add(personId);
            parentPersonIdMap.put(roleId, personIds);
        }

        Map<Long, List<Long>> personIdMap = new HashMap<>();
        for(Map.Entry<Long, List<Long>> parentRoleId : parentPersonIdMap.entrySet()){
            List<Long> personIds = parentRoleId.getValue();
            List<Long> childRoleIds = parentRoleIdMap.get(parentRoleId.getKey());
            // Never null: every key here is a parent role taken from the reporting relations that
            // filled parentRoleIdMap. Sibling child roles receive the same list instance, and when
            // a child has several parents, the last parent iterated wins.
            for(Long childId : childRoleIds){
                personIdMap.put(childId, personIds);
            }
        }

        return personIdMap;
    }

    /**
     * Returns the effective live relations whose role is flagged mainpeoincharge and belongs to
     * one of the given admin orgs. Because the filter fixes mainpeoincharge to true, rows are in
     * effect ordered by index, then by person number.
     */
    public static DynamicObject[] getMainChargePeoByOrgId(List<Long> orgIdList){
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_personrolerel");
        QFilter mainchargeFilter = new QFilter("role.mainpeoincharge", "=", Boolean.TRUE);
        QFilter orgFilter = new QFilter("role.adminorg", "in", orgIdList);
        QFilter effectiveFilter = new QFilter("iseffective", "=", Boolean.TRUE);
        return serviceHelper.query("person.name, person.headsculpture, person.id, role, role.adminorg",
                new QFilter[]{ mainchargeFilter, orgFilter,effectiveFilter }, "role.mainpeoincharge desc,index asc,person.number asc");
    }

    /**
     * Effective live relations for the given people, with only person id, person name and role id
     * loaded.
     */
    public static DynamicObject[] getPersonRoleRelByPersonIds(List<Long> personIds){
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_personrolerel");
        QFilter personIdFilter = new QFilter("person", "in", personIds);
        QFilter iseffectiveFilter = new QFilter("iseffective", "=", Boolean.TRUE);
        return serviceHelper.query("person.id, " +
                "person.name, role.id", new QFilter[]{ personIdFilter, iseffectiveFilter });
    }

    /**
     * Same as the person lookup, but it matches on depemp and also returns the depemp id.
     */
    public static DynamicObject[] getPersonRoleRelByDepEmpIds(List<Long> depEmpIds){
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_personrolerel");
        QFilter depEmpIdFilter = new QFilter("depemp", "in", depEmpIds);
        QFilter iseffectiveFilter = new QFilter("iseffective", "=", Boolean.TRUE);
        return serviceHelper.query("person.id, " +
                "person.name, role.id, depemp.id", new QFilter[]{ depEmpIdFilter, iseffectiveFilter });
    }
}
