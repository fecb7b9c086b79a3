/*
 * Removes report-relation data for a set of business objects in three steps: their history rows
 * with status 1 or 0 are set to -2, the haos_reportrelopevent rows whose ids are those rows' ce
 * values get status -2 and operatetype 4, and the main entity rows are deleted.
 */
package kd.hr.haos.business.service.his.facade;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.history.service.CommonTimeSeqAttachService;
import kd.hr.hbp.business.history.util.HistoryEntityUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ReportRelCommonTimeSeqAttachService extends CommonTimeSeqAttachService {

    /**
     * Ignores its argument and returns a fixed entity number; a subclass in this package overrides
     * it.
     */
    protected String getEntityNumber(String hisEntityNumber) {
        return "haos_reportingrelation";
    }

    /**
     * 逻辑删除历史版本，同步作废对应的汇报关系操作事件，并删除主实体数据
     */
    public void batchLogicDeletionDataHis(List<Long> boList, String mainEntityField) {
        List<String> hisFieldsNameList = HistoryEntityUtils
                .getFieldsNameList(hisServiceHelper.getEntityName());
        String hisFieldName = "";
        // History rows are matched on mainEntityField when the history entity has that field, else
        // on bo, so boList holds values of whichever field is chosen.
        if (hisFieldsNameList.contains(mainEntityField)) {
            hisFieldName = mainEntityField;
        } else {
            hisFieldName = "bo";
        }
        QFilter boFilter = new QFilter(hisFieldName, "in", boList);
        QFilter statusFilter = new QFilter("datastatus", "in", new String[]{"1", "0"});
        DynamicObject[] dys = hisServiceHelper.query("datastatus,ce", new QFilter[]{boFilter, statusFilter});
        List<Long> ceIdList = Lists.newArrayListWithExpectedSize(dys.length);
        Arrays.stream(dys).forEach(dyn -> {
            dyn.set("datastatus", "-2");
            ceIdList.add(dyn.getLong("ce"));
        });
        hisServiceHelper.update(dys);
        // Events are updated after the history rows are saved, using each row's ce as the event
        // id.
        updateReportRelEvent(ceIdList);

        List<String> fieldsNameList = HistoryEntityUtils.getFieldsNameList(serviceHelper.getEntityName());
        String fieldName = "";
        // On the main entity the fallback field is id rather than bo.
        if (fieldsNameList.contains(mainEntityField)) {
            fieldName = mainEntityField;
        } else {
            fieldName = "id";
        }
        QFilter idFilter = new QFilter(fieldName, "in", boList);
        // Main entity rows are removed outright, unlike history rows and events, which only get
        // new status values.
        serviceHelper.deleteByFilter(new QFilter[]{idFilter});
    }

    /**
     * Returns the result of helper.update, which batchLogicDeletionDataHis does not use.
     */
    private Object[] updateReportRelEvent(List<Long> ceIdList) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("haos_reportrelopevent");
        QFilter idFilter = new QFilter("id", "in", ceIdList);
        DynamicObject[] reportRelEventDys = helper.query("status,operatetype", new QFilter[]{idFilter});
        Arrays.stream(reportRelEventDys).forEach(dyn -> {
            dyn.set("status", "-2");
            dyn.set("operatetype", "4");
        });
        return helper.update(reportRelEventDys);
    }
}
