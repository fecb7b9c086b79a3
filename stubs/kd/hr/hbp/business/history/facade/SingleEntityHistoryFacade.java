package kd.hr.hbp.business.history.facade;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.history.service.AbstractAttachService;
import kd.hr.hbp.business.history.service.CommonTimeSeqAttachService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.history.model.HistoryEntityModel;
import kd.hr.hbp.common.history.model.HistoryObjectInfoMdoel;
import kd.hr.hbp.common.util.HRTypesContainer;

/**
 * Stand-in for the HR platform: the history of one entity, run through the handler that the model
 * names (a CommonTimeSeqAttachService when it names none).
 */
public class SingleEntityHistoryFacade {
    private final AbstractAttachService service;
    private final String mainEntityField;

    public SingleEntityHistoryFacade(HistoryEntityModel model, String mainEntityField) {
        String handler = model.getHisHandlerName() == null ? CommonTimeSeqAttachService.class.getName() : model.getHisHandlerName();
        this.service = (AbstractAttachService) HRTypesContainer.createInstance(handler);
        this.service.initHistoryProp(model.getHisEntityNumber(), model.getBsedFieldName(), model.getBsledFieldName(),
                model.getHisVerFieldName());
        this.mainEntityField = mainEntityField;
    }

    public void batchAddNewBoDataHis(List<HistoryObjectInfoMdoel> models) {
        service.addHisByModels(models, true, false);
    }

    public void batchAddNewDataHis(List<HistoryObjectInfoMdoel> models) {
        service.addHisByModels(models, false, false);
    }

    public void batchSaveAndEffectBoDataHis(List<HistoryObjectInfoMdoel> models) {
        service.addHisByModels(models, true, true);
    }

    public void batchSaveAndEffectDataHis(List<HistoryObjectInfoMdoel> models) {
        service.addHisByModels(models, false, true);
    }

    public void batchEffectBoDataHis(List<Long> ceIds) {
        service.batchEffectDataHis(ceIds);
    }

    public void batchEffectDataHis(List<Long> ceIds) {
        service.batchEffectDataHis(ceIds);
    }

    /** Also sets status "1" on the events of eventEntity with these ids. */
    public void batchEffectBoDataHis(List<Long> ceIds, String eventEntity) {
        service.batchEffectDataHis(ceIds);
        effectEvents(ceIds, eventEntity);
    }

    public void batchEffectDataHis(List<Long> ceIds, String eventEntity) {
        batchEffectBoDataHis(ceIds, eventEntity);
    }

    static void effectEvents(List<Long> ceIds, String eventEntity) {
        HRBaseServiceHelper eventHelper = new HRBaseServiceHelper(eventEntity);
        DynamicObject[] events = eventHelper.query("status", new QFilter[]{new QFilter("id", "in", ceIds)});
        for (DynamicObject event : events) {
            event.set("status", "1");
        }
        eventHelper.update(events);
    }

    public void batchLogicDeletionDataHis(List<Long> boIds) {
        service.batchLogicDeletionDataHis(boIds, mainEntityField);
    }
}
