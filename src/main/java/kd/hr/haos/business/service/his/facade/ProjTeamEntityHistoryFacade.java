/*
 * Extends the entity history facade: after the inherited step fills the history objects before new
 * business data is added, every other object in the map is tied to the project team.
 */
package kd.hr.haos.business.service.his.facade;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.history.facade.EntityHistoryFacade;
import kd.hr.hbp.common.history.model.HistoryObjectInfoMdoel;

public class ProjTeamEntityHistoryFacade extends EntityHistoryFacade {
    public ProjTeamEntityHistoryFacade(String entityType, String mainEntityField) {
        super(entityType, mainEntityField);
    }

    @Override
    protected void replenishHistoryDynamicObjectInfoBeforeAddNewBoData(Map<String, DynamicObject> dynMap, DynamicObject modifiedDynObj, HistoryObjectInfoMdoel historyOrgInfoModel) {
        super.replenishHistoryDynamicObjectInfoBeforeAddNewBoData(dynMap, modifiedDynObj, historyOrgInfoModel);
        dynMap.forEach((entityNumber, dyn) -> {
            // Entries other than the two project team keys get projteam from the haos_projteamhis
            // entry's bo, so that entry must be in the map whenever any other key is.
            if (!"haos_projteamhis".equals(entityNumber) && !
                    "haos_projteamnonhis".equals(entityNumber))
                dyn.set("projteam", dynMap.get("haos_projteamhis")
                        .getLong("bo"));
        });
    }
}
