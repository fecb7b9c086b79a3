/*
 * Scheduled task that puts history records into effect once their effective window has arrived,
 * for work roles and then for reporting relations. Each pass queries one history entity for rows
 * whose datastatus is "0" and whose bsed is on or before now and bsled is after now. It then
 * splits the event ids ("ce") by the isnewbo flag and hands them to a SingleEntityHistoryFacade
 * built on that entity's history model. Both passes run inside one transaction handle, so an
 * exception in either pass logs the error and rolls back everything done so far.
 */
package kd.hr.haos.business.service.his;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.history.facade.SingleEntityHistoryFacade;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.history.model.HistoryEntityModel;

/**
 * @description: 生效定时任务
 */
public class WorkRolesEffectTask extends AbstractTask {

    private Log logger = LogFactory.getLog(WorkRolesEffectTask.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {

        // A single transaction spans both entities, so a failure while handling reporting
        // relations also undoes the work-role effects already applied in this run.
        TXHandle txHandle = TX.required();
        try {
            DynamicObject[] schedules = getWorkRolesSchedules();
            // 工作角色数据历史
            if (schedules != null && schedules.length > 0) {
                List<Long> newEventIds = Lists.newArrayListWithExpectedSize(schedules.length);
                List<Long> updateEventIds = Lists.newArrayListWithExpectedSize(schedules.length);
                Arrays.stream(schedules).forEach(dy -> {
                    // Rows flagged isnewbo go to the business-object-level effect call; every
                    // other row goes to the data-level effect call.
                    if (dy.getBoolean("isnewbo")) {
                        newEventIds.add(dy.getLong("ce"));
                    } else {
                        updateEventIds.add(dy.getLong("ce"));
                    }
                });

                // The work-role model comes from WorkRolesHisService.genHisModel, so this task and
                // the save path share the same date fields, handler and version field.
                SingleEntityHistoryFacade facade =
                        new SingleEntityHistoryFacade(WorkRolesHisService.genHisModel(), "id");
                // Each facade call is skipped when its list is empty, so a batch holding only new
                // rows never calls batchEffectDataHis.
                if (newEventIds.size() > 0) {
                    facade.batchEffectBoDataHis(newEventIds, "haos_workroleshis");
                }

                if (updateEventIds.size() > 0) {
                    facade.batchEffectDataHis(updateEventIds, "haos_workroleshis");
                }
            }

            // Same split-and-effect pass as above, applied to reporting-relation history.
            DynamicObject[] schedulesRelation = getRelationSchedules();
            // 汇报关系数据历史
            if (schedulesRelation != null && schedulesRelation.length > 0) {
                List<Long> newEventIds = Lists.newArrayListWithExpectedSize(schedulesRelation.length);
                List<Long> updateEventIds = Lists.newArrayListWithExpectedSize(schedulesRelation.length);
                Arrays.stream(schedulesRelation).forEach(dy -> {
                    if (dy.getBoolean("isnewbo")) {
                        newEventIds.add(dy.getLong("ce"));
                    } else {
                        updateEventIds.add(dy.getLong("ce"));
                    }
                });

                // The model here comes from getHistoryEntityModel, which names the
                // reporting-relation handler instead of the common work-role one.
                SingleEntityHistoryFacade facade =
                        new SingleEntityHistoryFacade(getHistoryEntityModel(), "id");
                if (newEventIds.size() > 0) {
                    facade.batchEffectBoDataHis(newEventIds, "haos_reportrelhis");
                }

                if (updateEventIds.size() > 0) {
                    facade.batchEffectDataHis(updateEventIds, "haos_reportrelhis");
                }
            }
        } catch (Exception error) {
            // Only the exception's string form is concatenated into the message, not a separate
            // throwable argument.
            logger.error("WorkRolesEffectTask.execute(..) error:" + error);
            // Marking rollback discards both passes together. The method then returns normally, so
            // the exception does not reach the caller.
            txHandle.markRollback();
            return;
        } finally {
            // The handle is closed on every path, including the early return from the catch block.
            txHandle.close();
        }
    }

    /**
     * 获取工作角色列表数据历史中已到生效日里的数据
     */
    private DynamicObject[] getWorkRolesSchedules() {
        HRBaseServiceHelper wrServiceHelper = new HRBaseServiceHelper("haos_workroleshis");
        // One timestamp serves both bounds. A row with bsed yesterday and bsled far ahead is
        // selected, while a row whose bsed is tomorrow waits for a later run.
        Date today = new Date();
        QFilter dateFilter = new QFilter("bsed", "<=", today);
        QFilter dateFilter2 = new QFilter("bsled", ">", today);
        QFilter statusFilter = new QFilter("datastatus", "=", "0");
        // Only ce and isnewbo are read by execute. The bo column is fetched but not used there.
        return wrServiceHelper.query("bo,ce,isnewbo", new QFilter[]{dateFilter, dateFilter2, statusFilter});
    }

    /**
     * 获取汇报关系数据历史中已到生效日里的数据
     */
    private DynamicObject[] getRelationSchedules() {
        // Same window and status filter as getWorkRolesSchedules, applied to reporting-relation
        // history.
        HRBaseServiceHelper relationServiceHelper = new HRBaseServiceHelper("haos_reportrelhis");
        Date today = new Date();
        QFilter dateFilter = new QFilter("bsed", "<=", today);
        QFilter dateFilter2 = new QFilter("bsled", ">", today);
        QFilter statusFilter = new QFilter("datastatus", "=", "0");
        return relationServiceHelper.query("bo,ce,isnewbo", new QFilter[]{dateFilter, dateFilter2, statusFilter});
    }

    /**
     * 获取汇报关系历史模型
     */
    private HistoryEntityModel getHistoryEntityModel() {
        // The bsed and bsled names set here match the fields filtered in getRelationSchedules, so
        // selection and effecting use the same dates.
        HistoryEntityModel hisEntityModel = new HistoryEntityModel();
        hisEntityModel.setHisEntityNumber("haos_reportrelhis");
        hisEntityModel.setBsedFieldName("bsed");
        hisEntityModel.setBsledFieldName("bsled");
        hisEntityModel.setHisHandlerName("kd.hr.haos.business.service.his.facade.ReportRelCommonTimeSeqAttachService");
        hisEntityModel.setHisVerFieldName("vid");
        return hisEntityModel;
    }
}
