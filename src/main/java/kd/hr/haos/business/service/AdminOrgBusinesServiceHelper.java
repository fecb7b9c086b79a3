/*
 * Static query and maintenance helpers for an administrative organization tree stored as structure
 * rows. Each structure row carries a '!'-separated long number made of its ancestors' numbers,
 * plus a sort code, a level and a parent. Subtree lookups match the pattern 'longnumber!%', so a
 * row's descendants are the rows whose long number starts with its own followed by '!'.
 * Tree-building callers get child counts from one grouped SQL query keyed by parent id, and full
 * names are built by splitting struct long numbers and joining the names looked up for each
 * segment. The deprecated update methods rewrite descendants' long numbers, sort codes and levels
 * in bulk SQL and depend on the order of their steps.
 */
package kd.hr.haos.business.service;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.ResultSetHandler;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.haos.common.constants.HAOSAdminOrgConstants;
import kd.hr.hbp.business.dao.factory.HRBaseDaoFactory;
import kd.hr.hbp.business.history.facade.EntityHistoryFacade;
import kd.hr.hbp.business.history.util.HistoryEntityUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hrmp.hbos.common.model.AdminOrgPageInfoModel;

/**
 * Holds no state. Every method is static and builds its own service helper or SQL on each call, so
 * calls are independent except where a method notes an ordering rule.
 */
public class AdminOrgBusinesServiceHelper {

    /**
     * Value of adminOrg.fenable that getSubAdminOrgCountMap leaves out of child counts when the
     * query parameters do not ask to show disabled orgs.
     */
    private static final char DISABLED_CHAR = '0';
    /**
     * Value of adminOrg.fenable left out of child counts when the query parameters do not ask to
     * show unusing orgs.
     */
    private static final char UNUSING_CHAR = '2';

    public AdminOrgBusinesServiceHelper() {
    }

    public static boolean freezeOrg(List<Long> orgIds) {
        return true;
    }

    /**
     * 通过查询条件获取行政组织选择器
     */
    public static List<Map<String, String>> getOrgStructureByFilter(QFilter[] filters, AdminOrgQueryParamInfo queryParamInfo) {
        // Stays empty and is returned as is when the filters match no structure rows.
        List<Map<String, String>> rootNodeList = new ArrayList<>();

        // The aliases flatten adminorg.number and adminorg.name to number and name, which the loop
        // reads back. The adminorg field gives the org id, which is stored as orgId and also
        // serves as the key into the child-count map.
        String selectFields = "id,adminorg.number number,adminorg.name name,adminorg,parent,isleaf,longnumber";
        // Passing null as the order argument leaves row order to the query, and the node list
        // keeps that order.
        DynamicObjectCollection orgCol = QueryServiceHelper.query("haos_adminstruct", selectFields, filters, null);

        if (orgCol == null || orgCol.size() == 0) {
            return rootNodeList;
        } else {
            // Collects org ids rather than structure ids, because the count map below is keyed by
            // parent id and is looked up by each node's orgId.
            List<String> orgIdList = new ArrayList<>();

            Integer subAdminOrgCount = 0;
            for (DynamicObject org : orgCol) {
                Map<String, String> mtree = new HashMap<>();
                mtree.put("id", org.getString("id"));
                mtree.put("orgId", org.getString("adminorg"));
                mtree.put("name", org.getString("name"));
                mtree.put("number", org.getString("number"));
                mtree.put("parentId", org.getString("parent"));
                mtree.put("longNumber", org.getString("longnumber"));
                rootNodeList.add(mtree);

                orgIdList.add(org.getString("adminorg"));
            }
            // Uses one grouped query for all nodes instead of one per node. The same query flags
            // decide which children count, so a node whose children are all filtered out is shown
            // as a leaf.
            Map<String, Integer> subOrgCountMap = getSubAdminOrgCountMap(queryParamInfo,orgIdList);

            int size = rootNodeList.size();
            for (int i = 0; i < size; i++) {
                Map<String, String> mtree = rootNodeList.get(i);
                // The selected isleaf column is never copied; the flag is derived from counts
                // instead. Example: a node with three children that pass the filters gets count 3
                // and isleaf "0". A node missing from the map, because no child passed, gets "1".
                subAdminOrgCount = subOrgCountMap.get(mtree.get("orgId"));
                if (subAdminOrgCount == null) {
                    mtree.put("isleaf", "1");
                } else {
                    mtree.put("isleaf", subAdminOrgCount > 0 ? "0" : "1");
                }
            }
        }

        return rootNodeList;
    }

    /**
     * 获得行政组织的下级组织个数
     * Map<String, Boolean> queryParamInfoMap
     */
    public static Map<String, Integer> getSubAdminOrgCountMap(Map<String, Boolean> queryParamInfoMap, List<String> orgIdList) {
        // Converts a flag map into query parameters. By the argument order used in the else
        // branch, a null map means show departments, hide disabled orgs and hide unusing orgs. A
        // non-null map must hold all three keys, because each Boolean is unboxed into a primitive.
        AdminOrgQueryParamInfo queryParamInfo = new AdminOrgQueryParamInfo();
        if (queryParamInfoMap == null) {
            queryParamInfo = new AdminOrgQueryParamInfo(true, false,false);
        } else {
            boolean isShowDep = queryParamInfoMap.get("isShowDept");
            boolean isShowDisable = queryParamInfoMap.get("isShowDisable");
            boolean isShowUnUsing = queryParamInfoMap.get("isShowUnUsing");
            queryParamInfo = new AdminOrgQueryParamInfo(isShowDep, isShowDisable, isShowUnUsing);
        }
        return getSubAdminOrgCountMap(queryParamInfo,orgIdList);
    }


    /**
     * 获得行政组织的下级组织个数
     */
    public static Map<String, Integer> getSubAdminOrgCountMap(AdminOrgQueryParamInfo queryParamInfo, List<String> orgIdList) {
        // Builds one grouped count query. Child structure rows are inner-joined to their org, org
        // type and type standard, so a child with no matching type or standard row is not counted.
        StringBuilder selectSql = new StringBuilder();
        selectSql.append("select orgstruct.fparentid as \"parentid\",count(orgstruct.fadminorgid) as \"suborgcount\"")
                .append(" from t_haos_adminstruct orgstruct ")
                .append(" inner join t_haos_adminorg adminOrg on adminOrg.fid=orgstruct.fadminorgid")
                .append(" inner join t_haos_adminorgtype orgtype on orgtype.fid=adminOrg.fadminorgtypeid")
                .append(" inner join t_haos_adminorgtypestd orgtypestd on orgtypestd.fid=orgtype.fadminorgtypestdid");
        // The always-true clause lets every optional condition below start with ' and '.
        selectSql.append(" where 1=1");
        List<Object> params = new ArrayList<>();
        // With a null or empty list no parent restriction is added, so the map then holds counts
        // for every parent in the table.
        if ((null != orgIdList) && (orgIdList.size() > 0)) {
            // parent ids are bound as parameters
            String placeholders = String.join(",", Collections.nCopies(orgIdList.size(), "?"));
            selectSql.append(" and orgstruct.FPARENTID in (").append(placeholders).append(") ");
            for (String parentId : orgIdList) {
                // Each id must be a numeric string, because Long.valueOf throws
                // NumberFormatException otherwise, before any query runs.
                params.add(parentId == null ? null : Long.valueOf(parentId));
            }
        }
        // When departments are hidden, only children whose type standard id is 1010, 1020 or 1030
        // are counted.
        if (!queryParamInfo.isShowDept()) {
            selectSql.append(" and orgtypestd.fid in (").append("1010").append(", ")
                    .append("1020").append(", ").append("1030").append(") ");
        }
        // Each hidden status adds its own inequality. With both flags off, a child is counted only
        // when its fenable matches neither value.
        if (!queryParamInfo.isShowDisable()) {
            selectSql.append(" and adminOrg.fenable!='").append(DISABLED_CHAR).append("' ");
        }
        if (!queryParamInfo.isShowUnUsing()) {
            selectSql.append(" and adminOrg.fenable!='").append(UNUSING_CHAR).append("' ");
        }

        // Grouping by parent returns one row for each parent that has at least one counted child.
        // Parents with no counted children are absent from the map rather than mapped to zero.
        selectSql.append(" group by orgstruct.fparentid");

        Map<String, Integer> subOrgCountMap = new HashMap<>();
        DataSet rs = null;
        try {
            // Passes null instead of an empty array when nothing needs binding.
            rs = HRDBUtil.queryDataSet("hr_haos_getsuborgcount", HAOSAdminOrgConstants.DB_ROUTE_HAOS, selectSql.toString(),
                    params.isEmpty() ? null : params.toArray());
            for (Iterator<Row> iterator = rs.iterator(); iterator!=null && iterator.hasNext();) {
                Row data = iterator.next();
                // Keys are parent ids in string form, which is how getOrgStructureByFilter looks
                // them up by orgId.
                subOrgCountMap.put(data.getString("parentid"), data.getInteger("suborgcount"));
            }
        } finally {
            // The data set is closed even when iteration throws.
            if (rs != null) {
                rs.close();
            }
        }

        return subOrgCountMap;
    }

    /**
     * 获得指定组织下属于指定组织类型标准的直接下级组织
     */
    public static DynamicObject[] getSubCompanyDynamicObjectArray(String orgId, String orgTypeStandId) {
        // Returns direct children only: parent must equal orgId and the child org's type standard
        // must equal orgTypeStandId. Both strings must parse as longs.
        HRBaseServiceHelper orgStructHelper = new HRBaseServiceHelper("haos_adminstruct");

        QFilter orgTypeFilter = new QFilter("adminorg.adminorgtype.adminorgtypest.id", "=", Long.valueOf(orgTypeStandId));
        QFilter subCompanyFilter = new QFilter("parent", "=", Long.valueOf(orgId));
        QFilter[] orgFilterArray = {subCompanyFilter, orgTypeFilter};

        return orgStructHelper.query(orgFilterArray);
    }

    /**
     * 获得行政组织的下级组织
     */
    public static DynamicObject[] getSubDeptDynamicObjectArray(String orgId) {
        // Returns every direct child structure row, whatever its type or status.
        HRBaseServiceHelper orgStructHelper = new HRBaseServiceHelper("haos_adminstruct");

        QFilter parentOrgFilter = new QFilter("parent", "=", Long.valueOf(orgId));
        QFilter[] orgFilterArray = {parentOrgFilter};

        return orgStructHelper.query(orgFilterArray);
    }

    /**
     * Returns every descendant at any depth, but not the org itself, with only id loaded. Example:
     * for long number "A!B" the pattern "A!B!%" matches "A!B!C" and "A!B!C!D" but not "A!BC".
     */
    public static DynamicObject[] getAllSubDeptDynamicObjectArray(String orgId) {
        String longNumber = getAdminOrgLongNumber(Long.valueOf(orgId));

        QFilter orgLongNumberFilter = new QFilter("longnumber", "like", longNumber + '!' + '%');
        QFilter[] orgFilterArray = {orgLongNumberFilter};

        HRBaseServiceHelper orgStructHelper = new HRBaseServiceHelper("haos_adminstruct");

        return orgStructHelper.query("id", orgFilterArray);
    }

    /**
     * 更新下级组织结构的长编码
     * 当组织的上级修改的时，会更新当前组织结构下的所有子结构的长编码为新的长编码
     */
    @Deprecated
    public static void updateSubOrgStructureLongNumber(DynamicObject newAdminOrgObj, DynamicObject oldAdminOrgObj) {
        // Computes the org's new long number and sort code from its new parent, then rewrites both
        // columns on all descendant rows. The org's own row is not touched, because both WHERE
        // patterns require a trailing '!'.
        Long orgId = newAdminOrgObj.getLong("id");
        // The old values are read from the stored structure row before any update, so they still
        // describe the old position.
        String oldSortCode = getAdminOrgSortCode(orgId);
        String oldLongNumber = getAdminOrgLongNumber(orgId);

        int newIndexL = newAdminOrgObj.getInt("index");
        // Formatted with width 3 to form the org's own sort-code segment.
        String newIndex = HRStringUtils.fixNumber(newIndexL, 3);

        String newLongNumber = "";
        String newSortCode = "";
        // Id 100000 is handled as the top of the tree: its long number is just its own number and
        // its sort code is just its index. Every other org prefixes its new parent's stored
        // values, so parent "A!B" and number "X" give "A!B!X".
        if (Long.valueOf("100000").compareTo(orgId) != 0) {
            DynamicObject newParentOrgDynObj = newAdminOrgObj.getDynamicObject("parent");
            String newParentLongNumber = getAdminOrgLongNumber(newParentOrgDynObj.getLong("id"));
            newLongNumber = newParentLongNumber + '!' + newAdminOrgObj.getString("number");

            String newParentSortCode = getAdminOrgSortCode(newParentOrgDynObj.getLong("id"));
            newSortCode = newParentSortCode + '!' + newIndex;

        } else {
            newLongNumber = newAdminOrgObj.getString("number");
            newSortCode = newIndex;

        }

        StringBuilder sqlBuffer = new StringBuilder();
        // REPLACE swaps every occurrence of the old long number inside each descendant's value.
        // Example: with old "A!B" and new "C!B", row "A!B!D" becomes "C!B!D". The trailing '1=?'
        // is bound to 1, so it is always true.
        sqlBuffer.append(" update ").append("t_haos_adminstruct")
                .append(" set fLongNumber=REPLACE(fLongnumber,?,?)")
                .append(" where fLongNumber like ? and 1=?");

        HRDBUtil.update(HAOSAdminOrgConstants.DB_ROUTE_HAOS, sqlBuffer.toString(),
                new Object[]{oldLongNumber, newLongNumber, oldLongNumber + '!' + '%', 1});

        StringBuilder sqlSortCodeBuffer = new StringBuilder();
        // The new sort code is prefixed to what remains after cutting the old sort code. Example:
        // old "001!001!001", new "001!002", row "001!001!001!005" (15 chars) keeps its last
        // 15-11=4 chars "!005" and becomes "001!002!005". The long numbers were rewritten above,
        // so the rows are found by the new one.
        sqlSortCodeBuffer.append(" update ").append("t_haos_adminstruct")
                .append(" set fSortCode=CONCAT(?,RIGHT(fSortCode, LEN(fSortCode)- ")
                .append(oldSortCode.length()).append("))")
                .append(" where fSortCode like ? and 1=? and flongNumber like ?");

        HRDBUtil.update(HAOSAdminOrgConstants.DB_ROUTE_HAOS, sqlSortCodeBuffer.toString(),
                new Object[]{newSortCode, oldSortCode + '!' + '%', 1, newLongNumber + '!' + '%'});


    }

    /**
     * 更新下级行政组织结构的级别
     * 当组织的上级修改时，则一同更新当前组织结构下的子组织结构的级别
     */
    @Deprecated
    public static void updateSubOrgStructureLevel(DynamicObject newAdminOrgObj, DynamicObject oldAdminOrgObj) {
        // Shifts every descendant's level by the difference between the org's new level (new
        // parent's level + 1) and its stored level. Example: stored level 3 and a new parent at
        // level 4 give new level 5, so a descendant at level 5 becomes 5-3+5=7. The org's own row
        // is not updated here.
        Long orgId = newAdminOrgObj.getLong("id");
        // The org with id 100000 has no parent and skips the level update entirely.
        if (Long.valueOf("100000").compareTo(orgId) != 0) {
            DynamicObject newParentOrgDynObj = newAdminOrgObj.getDynamicObject("parent");
            DynamicObject newParentOrgStructDynObj = getAdminOrgStructureDynamicObject(
                    newParentOrgDynObj.getLong("id"));
            int newParentOrgLevel = newParentOrgStructDynObj.getInt("level");
            int newOrgLevel = newParentOrgLevel + 1;

            DynamicObject oldOrgStructDynObj = getAdminOrgStructureDynamicObject(orgId);
            int oldOrgLevel = oldOrgStructDynObj.getInt("level");

            // Descendants are matched by the long number still stored on the org's row. This must
            // therefore run while their long numbers still carry that prefix, before
            // updateSubOrgStructureLongNumber rewrites them under the new one.
            String oldLongNumber = getAdminOrgLongNumber(orgId);

            StringBuilder sqlBuffer = new StringBuilder();
            // The two levels are written into the SQL as integers, while the long-number pattern
            // is bound as a parameter.
            sqlBuffer.append(" update ").append("t_haos_adminstruct")
                    .append(" set fLevel=(fLevel-").append(oldOrgLevel).append(" + ").append(newOrgLevel).append(") ")
                    .append(" where fLongNumber like ? and 1=?");

            HRDBUtil.update(HAOSAdminOrgConstants.DB_ROUTE_HAOS, sqlBuffer.toString(),
                    new Object[]{oldLongNumber + '!' + '%', 1});
        }
    }

    /**
     * 比较新/老行政组织单据指定字符类型属性的值，两值是否相等
     * 相等：true;反之：false
     */
    public static boolean isStringPropValueEquals(DynamicObject aObject, DynamicObject bObject, String propName) {
        boolean isEquals = false;

        String aPropVal = aObject.getString(propName);
        String bPropVal = bObject.getString(propName);

        if (HRStringUtils.equals(aPropVal, bPropVal)) {
            isEquals = true;
        }

        return isEquals;
    }

    public static boolean isIndexPropValueEquals(DynamicObject aObject, DynamicObject bObject) {
        boolean isEquals = false;

        // Compares the index values by their string form, so, for example, Integer 5 and Long 5
        // count as equal. A null index throws NullPointerException from toString.
        String aPropVal = aObject.get("index").toString();
        String bPropVal = bObject.get("index").toString();

        if (HRStringUtils.equals(aPropVal, bPropVal)) {
            isEquals = true;
        }

        return isEquals;
    }

    /**
     * 比较新/老行政组织单据指定长整形属性的值，两值是否相等
     * 相等：true;反之：false
     */
    public static boolean isLongPropValueEquals(DynamicObject aObject, DynamicObject bObject, String propName) {
        boolean isEquals = false;

        Long aPropVal = aObject.getLong(propName);
        Long bPropVal = bObject.getLong(propName);

        // compareTo unboxes both values, so they are compared numerically rather than by
        // reference.
        if (aPropVal.compareTo(bPropVal) == 0) {
            isEquals = true;
        }

        return isEquals;
    }

    /**
     * 通过组织id获得所在公司
     *
     * @param adminOrgId 行政组织id
     */
    public static DynamicObject getCompanyByAdminOrgId(long adminOrgId, boolean onlyGroup) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_adminorg");

        // Loads only the company field of the org, and returns null when queryOne finds no org.
        DynamicObject orgDyn = serviceHelper.queryOne("company", adminOrgId);
        if (orgDyn != null) {
            return orgDyn.getDynamicObject("company");
        } else {
            return null;
        }
    }

    /**
     * 通过组织id获得公司(不要集团)
     *
     * @param adminOrgId 行政组织id
     */
    public static DynamicObject getOnlyCompanyByAdminOrgId(long adminOrgId) {
        // Joins the org's structure row to every structure row that is the same row or one of its
        // ancestors: charindex(...) = 1 means the candidate long number plus '!' is a prefix.
        // Example: for "A!B!C", rows "A", "A!B" and "A!B!C" join, but "A!BX" does not, because
        // "A!BX!" is not a prefix. Only rows whose type standard is 1020 survive, deepest level
        // first.
        String sql = "select adminorgstruct.fid,adminorgstructtypestd.fid from t_haos_adminorg adminorg " +
                "inner join t_haos_adminstruct adminstruct on adminorg.fid = adminstruct.fadminorgid " +
                "inner join t_haos_adminstruct struct on (charindex(concat(struct.flongnumber,'!'), adminstruct.flongnumber) = 1 or struct.flongnumber = adminstruct.flongnumber) " +
                "inner join t_haos_adminorg adminorgstruct on struct.fadminorgid = adminorgstruct.fid " +
                "inner join t_haos_adminorgtype adminorgstructtype on adminorgstruct.fadminorgtypeid = adminorgstructtype.fid " +
                "inner join t_haos_adminorgtypestd adminorgstructtypestd on TO_INTEGER(adminorgstructtype.fadminorgtypestdid) = adminorgstructtypestd.fid " +
                "where adminorg.fid = ? " +
                "and adminorgstructtypestd.fid = 1020 " +
                "order by struct.flevel desc ";

        // The handler keeps only the first row, which after the descending level order is the
        // nearest matching ancestor or the org itself.
        List<Long> companyList = HRDBUtil.query(HAOSAdminOrgConstants.DB_ROUTE_HAOS, sql, new Object[]{adminOrgId}, new ResultSetHandler<List<Long>>() {
            public List<Long> handle(ResultSet rs) throws Exception {
                List<Long> list = new ArrayList<>();
                while (rs.next()) {
                    if (rs.getLong(2) == 1020L) {
                        list.add(rs.getLong(1));
                        break;
                    }
                }
                return list;
            }
        });
        // No match gives null. Otherwise the full adminorg record for that id is loaded.
        if (companyList.size() == 0) {
            return null;
        }

        long companyId = companyList.get(0);

        return HRBaseDaoFactory.getInstance("haos_adminorg").queryOne(companyId);
    }

    /**
     * 获得该行政组织的长编码
     */
    public static String getAdminOrgLongNumber(Long orgId) {
        // Looks up the structure row by org id and converts its long number with toString, so a
        // null longnumber value throws NullPointerException.
        DynamicObject orgObject = getAdminOrgStructureDynamicObject(orgId);
        return orgObject.get("longnumber").toString();
    }

    /**
     * Uses the same lookup as getAdminOrgLongNumber. The sortcode field is loaded only by the
     * single-id getAdminOrgStructureDynamicObject, not by the list overload.
     */
    public static String getAdminOrgSortCode(Long orgId) {
        DynamicObject orgObject = getAdminOrgStructureDynamicObject(orgId);
        return orgObject.get("sortcode").toString();
    }

    /**
     * 获得该行政组织的组织结构
     */
    public static DynamicObject getAdminOrgStructureDynamicObject(Long orgId) {
        // The filter is on adminorg.id, so the argument is an org id, not a structure row id.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_adminstruct");
        QFilter orgFilter = new QFilter("adminorg.id", "=", orgId);
        QFilter[] orgFilterArray = {orgFilter};

        return serviceHelper.queryOne("id,adminorg.*,parent,longnumber,level,isleaf,sortcode", orgFilterArray);
    }

    public static DynamicObject[] getAdminOrgStructureDynamicObject(List<Long> orgIdList) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_adminstruct");
        QFilter orgFilter = new QFilter("adminorg.id", "in", orgIdList);
        QFilter[] orgFilterArray = {orgFilter};

        return serviceHelper.query("id,adminorg.*,parent,longnumber,level,isleaf", orgFilterArray);
    }

    public static DynamicObject getAdminOrgById(Long orgId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_adminorg");
        String selectFields = "id, name, number, parent, adminorgtype, company";
        return serviceHelper.queryOne(selectFields, orgId);
    }

    public static DynamicObject[] getAdminOrgByIds(List<Long> orgIds) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_adminorg");
        String selectFields = "id, name, number, parent, adminorgtype, company";
        QFilter idFilters = new QFilter("id", "in", orgIds);
        return serviceHelper.query(selectFields, new QFilter[]{idFilters});
    }

    /**
     * Returns null when no org row matches, and otherwise that org's establishment date.
     */
    public static Date getEstablishmentDate(Long orgId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_adminorg");
        QFilter orgFilter = new QFilter("id", "=", orgId);
        QFilter[] orgFilterArray = {orgFilter};
        if (null == serviceHelper.queryOne("establishmentdate", orgFilterArray))
            return null;
        return serviceHelper.queryOne("establishmentdate", orgFilterArray).getDate("establishmentdate");
    }

    /**
     * Returns the id of the org's adminorgtype reference.
     */
    public static Long getAdminOrgTypeById(Long orgId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_adminorg");
        QFilter orgFilter = new QFilter("id", "=", orgId);
        QFilter[] orgFilterArray = {orgFilter};
        DynamicObject adminOrg = serviceHelper.queryOne("adminorgtype", orgFilterArray);
        DynamicObject adminOrgType = adminOrg.getDynamicObject("adminorgtype");

        return adminOrgType.getLong("id");
    }

    /**
     * 由HAOSAdminOrgStructure集合，查询得到HAOSAdminOrg集合
     */
    public static DynamicObject[] getAdminOrgDynObjsByAdminOrgStruct(DynamicObject[] orgObjs) {
        // The id of each input object is used as an adminorg id and matched against structure
        // rows' adminorg field.
        List<Long> orgIds = AdminOrgBusinesServiceHelper.getAdminOrgIdList(orgObjs);

        // The result has the input's length and is filled in query-result order. Slot i therefore
        // need not correspond to orgObjs[i], and slots beyond the returned rows stay null.
        DynamicObject[] orgDynObjs = new DynamicObject[orgObjs.length];

        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_adminstruct");
        QFilter idFilter = new QFilter("adminorg", "in", orgIds);
        QFilter[] idFilterArray = {idFilter};
        DynamicObject[] orgStructDynObjArray = serviceHelper.query("id,adminorg.*,parent.id", idFilterArray);

        for (int i = 0; i < orgStructDynObjArray.length; i++) {
            orgDynObjs[i] = orgStructDynObjArray[i].getDynamicObject("adminorg");
        }

        return orgDynObjs;
    }

    private static List<Long> getAdminOrgIdList(DynamicObject[] orgObjs) {
        // Keeps input order, one id per object.
        List<Long> list = Lists.newArrayListWithExpectedSize(orgObjs.length);
        for (int i = 0; i < orgObjs.length; i++) {
            list.add(orgObjs[i].getLong("id"));
        }
        return list;
    }

    public static List<Long> getSubAdminOrgList(String orgId) {

        // Returns the org itself plus all its descendants, as org ids. The result is an empty list
        // when the org has no structure row.
        QFilter orgIdFilter = new QFilter("adminorg.id", "=", Long.valueOf(orgId));
        DynamicObject focusNodeDy = HRBaseDaoFactory.getInstance("haos_adminstruct")
                .queryOne("longnumber", orgIdFilter);
        if (focusNodeDy == null)
            return new ArrayList<>();
        String longNumber = (String) focusNodeDy.get("longnumber");

        QFilter filter = new QFilter("longnumber", "like", longNumber + '!' + '%');
        // The OR keeps the org's own row, which the 'longnumber!%' pattern alone excludes.
        filter.or(orgIdFilter);

        QFilter[] filters = {filter};
        DynamicObjectCollection dyColl = HRBaseDaoFactory.getInstance("haos_adminstruct")
                .queryColl("adminorg.id adminorg", filters, null);

        List<Long> ids = Lists.newArrayListWithExpectedSize(dyColl.size());
        for (int i = 0, size = dyColl.size(); i < size; i++) {
            ids.add(dyColl.get(i).getLong("adminorg"));
        }
        return ids;
    }

    /**
     * Wraps the list version with type "normal", which adds no level prefixes. Returns null when
     * the org has no structure row.
     */
    public static String getFullNameByOrgId(Long orgId) {
        List<Long> orgIds = Lists.newArrayListWithExpectedSize(1);
        orgIds.add(orgId);
        Map<Long, String> fullNameMap = getOrgFullNames(orgIds, "normal");
        return fullNameMap.get(orgId);
    }

    public static Map<Long, String> getFullNameByOrgIdList(List<Long> orgIds) {
        return getOrgFullNames(orgIds, "normal");
    }

    /**
     * Runs two queries. Structure rows give each org's structlongnumber, and then orgs are loaded
     * by every struct number found in any path, so each name along every path is fetched once.
     * Type "dep" or "orgtype" adds level prefixes; any other value, such as "normal", gives plain
     * names.
     */
    public static Map<Long, String> getOrgFullNames(List<Long> orgIds, String fullNameType) {
        if (orgIds == null || orgIds.size() == 0) {
            return new HashMap<>();
        }

        Map<Long, String> fullNameMap = Maps.newHashMapWithExpectedSize(orgIds.size());
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_adminstruct");

        QFilter orgIdFilter = new QFilter("adminorg.id", "in", orgIds);
        DynamicObject[] orgStructs = serviceHelper.queryOriginalArray("structlongnumber, adminorg", new QFilter[]{orgIdFilter});

        // Collected as a set so that ancestors shared by several paths appear only once in the IN
        // filter.
        Set<String> structNumberSet = getOrgStructNumberSet(orgStructs);

        serviceHelper = new HRBaseServiceHelper("haos_adminorg");
        QFilter structNumberFilter = new QFilter("structnumber", "in", structNumberSet);
        DynamicObject[] orgs = serviceHelper.query("structnumber, name, adminorgtype.adminorgtypest.id, adminorgtype.adminorgtypest.name", new QFilter[]{structNumberFilter});

        Map<String, String> orgNameMap = Maps.newHashMapWithExpectedSize(orgs.length);
        Map<String, Long> orgTypeIdMap = Maps.newHashMapWithExpectedSize(orgs.length);
        Map<String, String> orgTypeNameMap = Maps.newHashMapWithExpectedSize(orgs.length);

        setOrgInfo(orgs, orgNameMap, orgTypeIdMap, orgTypeNameMap);

        // Adds one entry per structure row, keyed by its org id. If an org has several structure
        // rows, the last one processed wins.
        Arrays.stream(orgStructs).forEach(orgStruct -> {
            Long orgId = HistoryEntityUtils.getDynamicObjectFieldId(orgStruct, "adminorg");
            fullNameMap.put(orgId, assembleOrgFullName(orgStruct, orgNameMap, fullNameType, orgTypeIdMap, orgTypeNameMap));
        });

        return fullNameMap;
    }

    private static String assembleOrgFullName(DynamicObject orgStruct, Map<String, String> orgNameMap, String fullNameType, Map<String, Long> orgTypeIdMap, Map<String, String> orgTypeNameMap) {
        String structLongNumber = orgStruct.getString("structlongnumber");
        // Segments are processed root first. Example with type "normal": "S1!S2!S3" with names
        // Group, Co and Dept gives "Group_Co_Dept". The '_' appended after the last name is cut
        // off by substringBeforeLast.
        String[] structNumbers = HRStringUtils.split(structLongNumber, "!");
        StringBuilder fullNameBuilder = new StringBuilder();

        // A fresh counter map for each full name, so level numbering restarts for every org.
        Map<String, Integer> levelCount = Maps.newHashMapWithExpectedSize(15);

        Arrays.stream(structNumbers).forEach(structNumber -> {
            String orgName = orgNameMap.get(structNumber);
            fullNameBuilder.append(getOrgNamePrefix(structNumber, fullNameType, orgTypeIdMap, orgTypeNameMap, levelCount));
            fullNameBuilder.append(orgName).append('_');
        });

        return HRStringUtils.substringBeforeLast(fullNameBuilder.toString(), "_");
    }

    private static String getOrgNamePrefix(String structNumber, String fullNameType, Map<String, Long> orgTypeIdMap, Map<String, String> orgTypeNameMap, Map<String, Integer> levelCount) {
        String prefix = "";
        // With "dep", every segment shares one counter, so the n-th segment gets the level-n
        // label, then the localized department label and '-'.
        if (HRStringUtils.equals(fullNameType, "dep")) {
            prefix = getLevelPrefix("dep", levelCount, ResManager.loadKDString("部门", "AdminOrgBusinesServiceHelper_16", "hrmp-haos-business"));
        } else if (HRStringUtils.equals(fullNameType, "orgtype")) {
            Long orgTypeId = orgTypeIdMap.get(structNumber);
            prefix = getLevelPrefix(String.valueOf(orgTypeId), levelCount, orgTypeNameMap.get(structNumber));
        }
        return prefix;
    }

    /**
     * Increments the counter for levelKey, starting at 1, and returns the localized level label,
     * then levelName, then '-'. Labels come from getLevelString, which covers levels 1 to 15.
     */
    private static String getLevelPrefix(String levelKey, Map<String, Integer> levelCount, String levelName) {
        Map<Integer, String> levelMap = getLevelString();
        StringBuilder prefixBuilder = new StringBuilder();
        Integer level = levelCount.get(levelKey);

        if (level == null) {
            level = 1;
        } else {
            level = level + 1;
        }

        prefixBuilder.append(levelMap.get(level)).append(levelName).append("-");
        levelCount.put(levelKey, level);
        return prefixBuilder.toString();
    }

    /**
     * Splits each path on '!' and collects the union of all segments.
     */
    private static Set<String> getOrgStructNumberSet(DynamicObject[] orgStructs) {
        Set<String> structNumberSet = Sets.newHashSetWithExpectedSize(orgStructs.length);

        Arrays.stream(orgStructs).forEach(org -> {
            String structLongNumber = org.getString("structlongnumber");
            String[] structNumbers = HRStringUtils.split(structLongNumber, "!");

            Arrays.stream(structNumbers).forEach(structNumber -> structNumberSet.add(structNumber));
        });

        return structNumberSet;
    }

    /**
     * If several rows share a struct number, later rows overwrite earlier ones in all three maps.
     */
    private static void setOrgInfo(DynamicObject[] orgs, Map<String, String> orgNameMap, Map<String, Long> orgTypeIdMap, Map<String, String> orgTypeNameMap) {
        Arrays.stream(orgs).forEach(org -> {
            String name = org.getString("name");
            String structNumber = org.getString("structnumber");
            Long orgTypeId = org.getLong("adminorgtype.adminorgtypest.id");
            String orgTypeName = org.getString("adminorgtype.adminorgtypest.name");

            orgNameMap.put(structNumber, name);
            orgTypeIdMap.put(structNumber, orgTypeId);
            orgTypeNameMap.put(structNumber, orgTypeName);
        });
    }

    public static List<Long> getSubAdminOrgList(List<Long> orgIds, String enableStatus) {
        // Only these three values add an enable filter. Any other enableStatus, including null,
        // returns orgs of every status.
        ImmutableList<String> statusList = ImmutableList.of("0", "1", "2");

        // Returned as is, still empty, for null or empty input.
        List<Long> ids = new ArrayList<Long>(5);
        if (null == orgIds || orgIds.isEmpty())
            return ids;

        // 所有根节点组成查询条件
        QFilter orgIdFilter = new QFilter("adminorg.id", "in", orgIds);
        DynamicObject[] focusNodeDys = HRBaseDaoFactory.getInstance("haos_adminstruct")
                .query("longnumber", orgIdFilter);
        if (null == focusNodeDys)
            return ids;

        // 不同的根节点其longnumber也不一样.
        for (DynamicObject focusNodeDy : focusNodeDys) {
            // Each root adds a 'longnumber!%' alternative to orgIdFilter through or(), so the
            // combined filter matches the roots and all their descendants.
            String longNumber = focusNodeDy.getString("longnumber");
            QFilter filter = new QFilter("longnumber", "like", longNumber + '!' + '%');
            orgIdFilter.or(filter);
        }

        QFilter[] filters = null;
        if (statusList.contains(enableStatus)) {
            QFilter enableFilter = new QFilter("adminorg.enable", "=", enableStatus);
            filters = new QFilter[]{orgIdFilter, enableFilter};
        } else {
            filters = new QFilter[]{orgIdFilter};
        }

        // Selects only the org id, giving one id per matching structure row.
        DynamicObjectCollection dyColl = HRBaseDaoFactory.getInstance("haos_adminstruct")
                .queryColl("adminorg.id adminorg", filters, null);

        ids = Lists.newArrayListWithExpectedSize(dyColl.size());
        for (int i = 0, size = dyColl.size(); i < size; i++) {
            ids.add(dyColl.get(i).getLong("adminorg"));
        }
        return ids;
    }

    /**
     * Returns the given org's own record with only parent.id selected, not the parent's record.
     */
    public static DynamicObject getParentOrgByOrgId(Long orgId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_adminorg");
        return serviceHelper.queryOne("parent.id", orgId);
    }


    /**
     * 通过组织id获得所在公司
     *
     * @param adminOrgId 行政组织id
     */
    public static DynamicObject getCompanyByAdminOrgId(long adminOrgId) {
        // Uses the same ancestor walk as getOnlyCompanyByAdminOrgId, with two differences. An
        // ancestor counts only when its fstatus is 'C' and its fenable is '1', and the
        // type-standard join compares the column directly, without TO_INTEGER.
        String sql = "select adminorgstruct.fid,adminorgstructtypestd.fid from t_haos_adminorg adminorg " +
                "inner join t_haos_adminstruct adminstruct on adminorg.fid = adminstruct.fadminorgid " +
                "inner join t_haos_adminstruct struct on (charindex(concat(struct.flongnumber,'!'), adminstruct.flongnumber) = 1 or struct.flongnumber = adminstruct.flongnumber) " +
                "inner join t_haos_adminorg adminorgstruct on struct.fadminorgid = adminorgstruct.fid " +
                "inner join t_haos_adminorgtype adminorgstructtype on adminorgstruct.fadminorgtypeid = adminorgstructtype.fid " +
                "inner join t_haos_adminorgtypestd adminorgstructtypestd on adminorgstructtype.fadminorgtypestdid = adminorgstructtypestd.fid " +
                "where adminorg.fid = ? " +
                "and adminorgstruct.fstatus = 'C' " +
                "and adminorgstruct.fenable='1' " +
                "and adminorgstructtypestd.fid = 1020 " +
                "order by struct.flevel desc ";

        // As above, the first row is the deepest qualifying ancestor, or the org itself if it
        // qualifies, and the loop stops after it.
        List<Long> companyList = HRDBUtil.query(HAOSAdminOrgConstants.DB_ROUTE_HAOS, sql, new Object[]{adminOrgId}, new ResultSetHandler<List<Long>>() {
            public List<Long> handle(ResultSet rs) throws Exception {
                List<Long> list = new ArrayList<>();
                while (rs.next()) {
                    if (rs.getLong(2) == 1020L) {
                        list.add(rs.getLong(1));
                        break;
                    }
                }
                return list;
            }
        });
        if (companyList.size() == 0) {
            return null;
        }

        long companyId = companyList.get(0);

        return HRBaseDaoFactory.getInstance("haos_adminorg").queryOne(companyId);
    }

    /**
     * Builds a fresh map of localized labels for levels 1 to 15 on every call, and getLevelPrefix
     * calls it once per path segment.
     */
    private static Map<Integer, String> getLevelString() {
        Map<Integer, String> levelStringMap = Maps.newHashMapWithExpectedSize(15);
        levelStringMap.put(1, ResManager.loadKDString("一级", "AdminOrgBusinesServiceHelper_1", "hrmp-haos-business"));
        levelStringMap.put(2, ResManager.loadKDString("二级", "AdminOrgBusinesServiceHelper_2", "hrmp-haos-business"));
        levelStringMap.put(3, ResManager.loadKDString("三级", "AdminOrgBusinesServiceHelper_3", "hrmp-haos-business"));
        levelStringMap.put(4, ResManager.loadKDString("四级", "AdminOrgBusinesServiceHelper_4", "hrmp-haos-business"));
        levelStringMap.put(5, ResManager.loadKDString("五级", "AdminOrgBusinesServiceHelper_5", "hrmp-haos-business"));
        levelStringMap.put(6, ResManager.loadKDString("六级", "AdminOrgBusinesServiceHelper_6", "hrmp-haos-business"));
        levelStringMap.put(7, ResManager.loadKDString("七级", "AdminOrgBusinesServiceHelper_7", "hrmp-haos-business"));
        levelStringMap.put(8, ResManager.loadKDString("八级", "AdminOrgBusinesServiceHelper_8", "hrmp-haos-business"));
        levelStringMap.put(9, ResManager.loadKDString("九级", "AdminOrgBusinesServiceHelper_9", "hrmp-haos-business"));
        levelStringMap.put(10, ResManager.loadKDString("十级", "AdminOrgBusinesServiceHelper_10", "hrmp-haos-business"));
        levelStringMap.put(11, ResManager.loadKDString("十一级", "AdminOrgBusinesServiceHelper_11", "hrmp-haos-business"));
        levelStringMap.put(12, ResManager.loadKDString("十二级", "AdminOrgBusinesServiceHelper_12", "hrmp-haos-business"));
        levelStringMap.put(13, ResManager.loadKDString("十三级", "AdminOrgBusinesServiceHelper_13", "hrmp-haos-business"));
        levelStringMap.put(14, ResManager.loadKDString("十四级", "AdminOrgBusinesServiceHelper_14", "hrmp-haos-business"));
        levelStringMap.put(15, ResManager.loadKDString("十五级", "AdminOrgBusinesServiceHelper_15", "hrmp-haos-business"));
        return levelStringMap;
    }

    /**
     * Nothing is cached; each call returns a new model filled with fixed entity and page numbers
     * and the key-to-page-id map below.
     */
    public static AdminOrgPageInfoModel getAdminorgPageInfoMode() {
        AdminOrgPageInfoModel model = new AdminOrgPageInfoModel();
        model.setBillEntityNumber("haos_adminorgbill");
        model.setHisEntityTypeId("1010");
        model.setAdminOrgPageNumber("haos_adminorg");
        model.setAdminStructPageNumber("haos_adminstruct");
        Map<String, String> relatePageIdMap = Maps.newHashMapWithExpectedSize(4);
        relatePageIdMap.put("1010", "1010");
        relatePageIdMap.put("1020", "1100");
        relatePageIdMap.put("1030", "1120");
        relatePageIdMap.put("1040", "1110");

        model.setRelatePageIdMap(relatePageIdMap);
        model.setAdminSelectorgtype("haos_selectorgtype");
        model.setAdminOrgchangeBillPageNumber("haos_orgchangebill");
        model.setAdminorgHisPageNumber("haos_adminorghis");
        model.setAdminstructhisPageNumber("haos_adminstructhis");
        model.setOrgbillchgeventPageNumber("haos_orgbillchgevent");

        model.setAdminOrgtreefilterdialog("haos_orgtreefilterdialog");
        model.setAdminOrgInfoDep("haos_orginfodep");
        model.setAdminOrgInfoContact("haos_orginfocontact");

        model.setAdminOrgInfoGroup("haos_orginfogroup");
        model.setAdminOrgInfoComp("haos_orginfocomp");

        model.setAdminOrgType("haos_adminorgtype");
        return model;
    }

    public static void effectAdminOrgHis(Long orgId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_adminorghis");
        QFilter boFilter = new QFilter("bo", "=", orgId);
        QFilter statusFilter = new QFilter("datastatus", "=", "0");
        // Takes the ce value from the org's history row whose datastatus is "0" and passes it to
        // EntityHistoryFacade. The facade step runs first, so the org's status is changed only if
        // that call returns without throwing.
        DynamicObject orgHis = serviceHelper.queryOriginalOne("ce", new QFilter[]{boFilter,statusFilter});
        Long ce = orgHis.getLong("ce");
        List<Long> ceList = Lists.newArrayListWithExpectedSize(1);
        ceList.add(ce);
        // 执行历史
        EntityHistoryFacade facade = new EntityHistoryFacade("1010", "adminorg");
        facade.batchEffectBoDataHis(ceList, "haos_orgbillchgevent");

        // The org is loaded by id after the history step, and its status set to "C" is saved with
        // updateOne.
        serviceHelper = new HRBaseServiceHelper("haos_adminorg");
        DynamicObject orgInfo = serviceHelper.queryOne(orgId);
        orgInfo.set("status", "C");
        serviceHelper.updateOne(orgInfo);
    }
}
