package kd.hr.hbp.business.history.facade;

import java.util.List;

import kd.hr.hbp.business.history.service.AbstractAttachService;
import kd.hr.hbp.business.history.service.CommonTimeSeqAttachService;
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

    /** hisEntity names the history entity, the one the model already names. */
    public void batchEffectBoDataHis(List<Long> ceIds, String hisEntity) {
        batchEffectBoDataHis(ceIds);
    }

    public void batchEffectDataHis(List<Long> ceIds, String hisEntity) {
        batchEffectDataHis(ceIds);
    }

    public void batchLogicDeletionDataHis(List<Long> boIds) {
        service.batchLogicDeletionDataHis(boIds, mainEntityField);
    }
}
