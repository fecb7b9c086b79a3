/*
 * Moves project-team structure nodes in history: given each node's old versions and its new
 * versions, matched by bo, it adds the new versions, then gives every descendant a copy
 * re-prefixed with the new long number, starting on the node's new date under the new version's
 * ce. Later versions of each moved node are set to -3, given that ce as de, and replaced by copies
 * whose long number is rebuilt from the new parent's version starting the same day. The three
 * private helpers only read; writes go through hisServiceHelper and the attach service named by
 * handleService.
 */
package kd.hr.haos.business.service.his.facade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.history.service.AbstractAttachService;
import kd.hr.hbp.business.history.util.HistoryEntityUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.HRTypesContainer;

/**
 * 项目组织结构变更facade
 */
public class ProjTeamStructureLongNumberChangeFacade {
    /**
     * History entity that is queried and updated, and passed on to the attach service.
     */
    private String hisEntityNumber;

    /**
     * Name of the field holding a node's long number, whose segments are joined by !.
     */
    private String longNumber;

    /**
     * Class name resolved through HRTypesContainer and cast to AbstractAttachService, so it must
     * name a subclass of it.
     */
    private String handleService;

    /**
     * Reads and writes rows of the history entity; bound once in the constructor.
     */
    private HRBaseServiceHelper hisServiceHelper;

    public ProjTeamStructureLongNumberChangeFacade(String hisEntityNumber, String structLongNumber, String handleService) {
        this.hisEntityNumber = hisEntityNumber;
        this.longNumber = structLongNumber;
        this.handleService = handleService;
        this.hisServiceHelper = new HRBaseServiceHelper(hisEntityNumber);
    }

    /**
     * 组织结构修改为新结构后相关历史处理逻辑：
     * 按新结构新增历史版本，并将受影响的后续历史版本标记为逻辑删除
     */
    public void batchAddNewDataHis(List<DynamicObject> oldHisDyList, List<DynamicObject> hisDyList) {
        // Lookup tables filled by matching each old version to the new versions with the same bo;
        // if several new versions share a bo, the last one wins in the maps, while parentIdList
        // gets one entry per match.
        List<String> oldStructLongNumberList = new ArrayList<>();
        Map<String, String> newStructLongNumberMap = new HashMap<>();
        Map<String, Long> structLongNumberCeMap = new HashMap<>();
        // 以老的结构长编码为主键
        Map<String, Date> oldStructLongNumberBsedMap = new HashMap<>();
        Map<Long, Date> boBsedMap = new HashMap<>();
        Map<Long, Long> boParentMap = new HashMap<Long, Long>();
        Map<Long, Long> boCeMap = new HashMap<Long, Long>();
        List<Long> parentIdList = new ArrayList<Long>();
        List<Long> boList = new ArrayList<Long>();
        oldHisDyList.forEach(oldHisDyn -> {
            String oldStructLongNumber = oldHisDyn.getString(this.longNumber);
            oldStructLongNumberList.add(oldStructLongNumber);
            Long oldBo = oldHisDyn.getLong("bo");
            boList.add(oldBo);
            // Nested scan over both lists, so the cost grows with their product; an old version
            // with no new version of the same bo still adds its long number and bo to the lists.
            hisDyList.forEach(hisDyn -> {
                Long bo = hisDyn.getLong("bo");
                if (oldBo.equals(bo)) {
                    Long ce = hisDyn.getLong("ce");
                    String structLongNumber = hisDyn.getString(this.longNumber);
                    Date bsed = hisDyn.getDate("bsed");
                    Long parentId = hisDyn.getLong("parent.id");
                    // Keyed by old long number: old 01!02 maps to new 05!02, which in turn maps to
                    // the new version's ce.
                    newStructLongNumberMap.put(oldStructLongNumber, structLongNumber);
                    structLongNumberCeMap.put(structLongNumber, ce);
                    // The new effective date becomes the cutoff both for picking descendants and
                    // for finding later versions of the node.
                    oldStructLongNumberBsedMap.put(oldStructLongNumber, bsed);
                    boBsedMap.put(bo, bsed);
                    boParentMap.put(bo, parentId);
                    parentIdList.add(parentId);
                    boCeMap.put(bo, ce);
                }
            });
        });
        // 子叶结构的动态实体
        Map<String, List<DynamicObject>> subHisDynMap = getSubStructHisDysByStructLongNumber(oldStructLongNumberList, oldStructLongNumberBsedMap);
        // 新增的历史版本需要调整的动态实体
        List<DynamicObject> newSubHisDynList = new ArrayList<>();
        subHisDynMap.forEach((oldStructLongNumber, dycList) -> {
            String structLongNumber = newStructLongNumberMap.get(oldStructLongNumber);
            Long ce = structLongNumberCeMap.get(structLongNumber);
            Date bsed = oldStructLongNumberBsedMap.get(oldStructLongNumber);
            dycList.forEach(dyc -> {
                DynamicObject newDyc = HistoryEntityUtils.copyHisDynamicObject(dyc);
                String subStructLongNumber = newDyc.getString(this.longNumber);
                // Swaps the old prefix for the new one: with old 01!02 and new 05!02, a child
                // 01!02!03 becomes 05!02!03.
                String newSubStructLongNumber = HRStringUtils.replace(subStructLongNumber, oldStructLongNumber, structLongNumber);
                newDyc.set(this.longNumber, newSubStructLongNumber);
                // Copies start on the same date and under the same ce as the moved node's new
                // version.
                newDyc.set("ce", ce);
                newDyc.set("bsed", bsed);
                newSubHisDynList.add(newDyc);
            });
        });
        // Nothing has been written before this point; the first write is the new versions of the
        // moved nodes.
        AbstractAttachService abstractAttachService = (AbstractAttachService) HRTypesContainer.createInstance(this.handleService);
        abstractAttachService.initHistoryProp(this.hisEntityNumber, "", "", "vid");
        abstractAttachService.batchAddNewDataHis(hisDyList);
        List<DynamicObject> newHisDynList = new ArrayList<DynamicObject>();
        // Groups the new parents' versions by projteam id, one list per parent.
        Map<Long, List<DynamicObject>> parentDynListMap = getEffectedStructHisDysByOrgId(parentIdList);
        // Only versions of the moved nodes that start strictly after their new effective date are
        // reworked.
        List<DynamicObject> hisDynList = getStructHisDysByBo(boList, boBsedMap);
        hisDynList.forEach(hisDyn -> {
            Long bo = hisDyn.getLong("bo");
            Date bsed = hisDyn.getDate("bsed");
            String oldStructLongNumber = hisDyn.getString(this.longNumber);
            // Looks up the versions of this node's new parent; a later version is rebuilt once for
            // each parent version that starts the same day.
            List<DynamicObject> parentDynList = parentDynListMap.get(boParentMap.get(bo));
            parentDynList.forEach(parentDyn -> {
                Date parentBsed = parentDyn.getDate("bsed");
                if (bsed.compareTo(parentBsed) == 0) {
                    // The copy keeps the later version's other fields; only parent and long number
                    // are replaced.
                    DynamicObject newHisDyc = HistoryEntityUtils.copyHisDynamicObjectWithIgnoreKeySet(hisDyn, null);
                    String parentStructLongNumber = parentDyn.getString(this.longNumber);
                    // Keeps the node's own last segment. Example: parent 05 and old 01!02 give
                    // 05!02.
                    String structNumber = HRStringUtils.substringAfterLast(oldStructLongNumber, "!");
                    String structLongNumber = parentStructLongNumber + "!" + structNumber;
                    newHisDyc.set("parent", boParentMap.get(bo));
                    newHisDyc.set(this.longNumber, structLongNumber);
                    newHisDynList.add(newHisDyc);
                }
            });
            // The original later version is kept but set to -3, with its de set to the moved
            // node's new ce.
            hisDyn.set("datastatus", "-3");
            hisDyn.set("de", boCeMap.get(bo));
        });
        // Saves the re-statused later versions before their replacements are added; descendant
        // copies are added before the rebuilt later versions.
        hisServiceHelper.update(hisDynList.toArray(new DynamicObject[0]));
        abstractAttachService.batchAddNewDataHis(newSubHisDynList);
        abstractAttachService.batchAddNewDataHis(newHisDynList);
    }

    /**
     * 按结构长编码获取子结构的历史动态实体
     */
    private Map<String, List<DynamicObject>> getSubStructHisDysByStructLongNumber(List<String> structLongNumberList, Map<String, Date> oldStructLongNumberBsedMap) {
        // Only versions with status 1 or 0 are considered as descendants.
        QFilter statusFilter = new QFilter("datastatus", "in", new String[]{"1", "0"});
        QFilter structLongNumberFilter = null;
        for (String structLongNumber : structLongNumberList) {
            if (structLongNumberFilter == null) {
                // Appending ! limits matches to descendants at any depth: for 01!02 the pattern
                // matches 01!02!03 and 01!02!03!04 but neither 01!02 itself nor 01!020.
                structLongNumberFilter = new QFilter(this.longNumber, "like", structLongNumber + "!%");
            } else {
                structLongNumberFilter.or(new QFilter(this.longNumber, "like", structLongNumber + "!%"));
            }
        }
        String fieldNames = HistoryEntityUtils.getFieldsNamesString(this.hisEntityNumber);
        // Newest first, so the first qualifying row met for a child is its latest version on or
        // before the cutoff.
        DynamicObject[] hisDys = this.hisServiceHelper.query(fieldNames, new QFilter[]{statusFilter, structLongNumberFilter}, "bsed desc");
        // Shared across all parents: each child bo is taken at most once, under the first listed
        // parent whose prefix and date fit.
        List<Long> boList = new ArrayList<>();
        Map<String, List<DynamicObject>> result = new HashMap<>();
        structLongNumberList.forEach(structLongNumber -> {
            // 取该父节点生效日期当日或之前生效的子结构版本，每个子结构只取一次
            Date bsed = oldStructLongNumberBsedMap.get(structLongNumber);
            List<DynamicObject> hisDynList = new ArrayList<>();
            Arrays.stream(hisDys).forEach(hisDyn -> {
                String subStructLongNumber = hisDyn.getString(this.longNumber);
                Long subBo = hisDyn.getLong("bo");
                if (!boList.contains(subBo)) {
                    // All parents' matches sit in one array, so the prefix is checked again per
                    // parent; index 0 means the row lies under this parent.
                    int index = subStructLongNumber.indexOf(structLongNumber + "!");
                    if (0 == index) {
                        Date subBsed = hisDyn.getDate("bsed");
                        // Takes versions starting on or before the parent's new date; a version
                        // starting later is skipped and an older one of the same bo may be picked
                        // instead.
                        if (bsed.compareTo(subBsed) >= 0) {
                            boList.add(subBo);
                            hisDynList.add(hisDyn);
                        }
                    }
                }
            });
            // A parent with no matching descendants still gets an empty list.
            result.put(structLongNumber, hisDynList);
        });
        return result;
    }

    /**
     * 根据bo获取晚于指定生效日期的历史动态实体
     */
    private List<DynamicObject> getStructHisDysByBo(List<Long> boList, Map<Long, Date> boBsedMap) {
        List<DynamicObject> hisDynList = new ArrayList<>();
        QFilter boFilter = new QFilter("bo", "in", boList);
        // Only status 0 rows are read here.
        QFilter statusFilter = new QFilter("datastatus", "in", new String[]{"0"});
        String fieldNames = HistoryEntityUtils.getFieldsNamesString(this.hisEntityNumber);
        DynamicObject[] hisDys = this.hisServiceHelper.query(fieldNames, new QFilter[]{boFilter, statusFilter});
        Arrays.stream(hisDys).forEach(hisDyn -> {
            Long bo = hisDyn.getLong("bo");
            Date bsed = hisDyn.getDate("bsed");
            // Strictly later, so the new versions added earlier in batchAddNewDataHis, which start
            // on that same day, are never picked up.
            if (bsed.compareTo(boBsedMap.get(bo)) > 0) {
                hisDynList.add(hisDyn);
            }
        });
        return hisDynList;
    }

    /**
     * 根据组织id获取历史动态实体
     */
    private Map<Long, List<DynamicObject>> getEffectedStructHisDysByOrgId(List<Long> orgIdList) {
        Map<Long, List<DynamicObject>> result = new HashMap<>();
        // Filters on projteam with the parent ids collected from the new versions, and only status
        // 0 rows.
        QFilter boFilter = new QFilter("projteam", "in", orgIdList);
        QFilter statusFilter = new QFilter("datastatus", "=", "0");
        String fieldNames = HistoryEntityUtils.getFieldsNamesString(this.hisEntityNumber);
        DynamicObject[] hisDys = this.hisServiceHelper.query(fieldNames, new QFilter[]{boFilter, statusFilter});
        Arrays.stream(hisDys).forEach(hisDyn -> {
            // Rows are grouped by projteam id, keeping query order within each list.
            Long orgId = hisDyn.getLong("projteam.id");
            List<DynamicObject> hisDynList = result.get(orgId);
            if (hisDynList == null) {
                hisDynList = new ArrayList<>();
            }
            hisDynList.add(hisDyn);
            result.put(orgId, hisDynList);
        });
        return result;
    }
}
