/*
 * Extends CommonTimeSeqAttachService with a beforeAddNewBoDataHis hook that walks the given
 * history list without changing any item.
 */
package kd.hr.haos.business.service.his.facade;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.history.service.CommonTimeSeqAttachService;

public class ProjTeamInfoTimeSeqAttachService extends CommonTimeSeqAttachService {
    
    protected void beforeAddNewBoDataHis(List<DynamicObject> hisDyList) {
        hisDyList.forEach(hisDyn -> {});
    }
}
