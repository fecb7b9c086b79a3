/*
 * Reuses the report-relation history service but always resolves the main entity to
 * haos_projrolerelation, whatever history entity number is passed.
 */
package kd.hr.haos.business.service.his.facade;

public class HAOSProjReportRelCommonTimeSeqAttachService
        extends ReportRelCommonTimeSeqAttachService {
    @Override
    protected String getEntityNumber(String hisEntityNumber) {
        return "haos_projrolerelation";
    }
}
