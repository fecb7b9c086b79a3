/*
 * Inherits all behaviour from CommonTimeSeqAttachService without adding or overriding anything.
 */
package kd.hr.haos.business.service.his.facade;

import kd.hr.hbp.business.history.service.CommonTimeSeqAttachService;

public class PositionCommonTimeSeqAttachService extends CommonTimeSeqAttachService {
}
