package kd.hr.hbp.business.history.facade;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.history.service.AbstractAttachService;
import kd.hr.hbp.business.history.service.CommonTimeSeqAttachService;
import kd.hr.hbp.common.history.model.HistoryObjectInfoMdoel;

/**
 * Stand-in for the HR platform: the history of every history entity that the schema marks with
 * the entity type ("1010" is the admin org's), each kept by a CommonTimeSeqAttachService.
 */
public class EntityHistoryFacade {
    private final Map<String, AbstractAttachService> services = new LinkedHashMap<>();

    public EntityHistoryFacade(String entityType, String mainEntityField) {
        List<String> hisEntities = MetadataServiceHelper.getTypes().values().stream()
                .filter(type -> entityType.equals(type.getHisEntityType())).map(DynamicObjectType::getName)
                .collect(Collectors.toList());
        for (String hisEntity : hisEntities) {
            AbstractAttachService service = new CommonTimeSeqAttachService();
            service.initHistoryProp(hisEntity, "bsed", "bsled", "vid");
            services.put(hisEntity, service);
        }
    }

    /** Adds, for each new business object, one pending row in every history entity of the type. */
    public void batchAddNewBoDataHis(List<HistoryObjectInfoMdoel> models) {
        for (HistoryObjectInfoMdoel model : models) {
            Map<String, DynamicObject> dynMap = new LinkedHashMap<>();
            services.forEach((hisEntity, service) -> dynMap.put(hisEntity, service.createHisDynamicObject(model, true)));
            replenishHistoryDynamicObjectInfoBeforeAddNewBoData(dynMap, model.getModifiedDynObj(), model);
            dynMap.forEach((hisEntity, row) -> services.get(hisEntity).batchAddNewDataHis(java.util.Collections.singletonList(row)));
        }
    }

    /** Hook called with the new rows, by history entity, before they are added. */
    protected void replenishHistoryDynamicObjectInfoBeforeAddNewBoData(Map<String, DynamicObject> dynMap,
            DynamicObject modifiedDynObj, HistoryObjectInfoMdoel historyOrgInfoModel) {
    }

    /** The events become effective in the event entity that the schema names for each history entity. */
    public void batchEffectBoDataHis(List<Long> ceIds, String eventEntity) {
        services.values().forEach(service -> service.batchEffectDataHis(ceIds));
    }
}
