/*
 * Carries the parameters of one organisation move: source and destination ids, the source's long
 * number, the new parent id, the effective date and whether the move is at the top level. calLevel
 * derives the source depth from the long number.
 */
package kd.hr.haos.business.service.his.model;

import java.util.Date;

import kd.hr.hbp.common.util.HRStringUtils;

public class OrgMoveParamModel {
    //源组织id
    private long sourceId;

    /**
     * Id of the organisation after the move.
     */
    private long destId;

    //层级
    private String sourceLongNumber;

    /**
     * Id of the parent the moved organisation goes under.
     */
    private long destParentId;

    //生效日期
    private Date effectDate;

    //根层级
    private boolean isTopChange;


    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public long getDestId() {
        return destId;
    }

    public void setDestId(long destId) {
        this.destId = destId;
    }

    public Date getEffectDate() {
        return effectDate;
    }

    public void setEffectDate(Date effectDate) {
        this.effectDate = effectDate;
    }

    public OrgMoveParamModel(long sourceId, long destId, String sourceLongNumber, long destParentId, Date effectDate, boolean isTopChange) {
        this.sourceId = sourceId;
        this.destId = destId;
        this.sourceLongNumber = sourceLongNumber;
        this.destParentId = destParentId;
        this.effectDate = effectDate;
        this.isTopChange = isTopChange;
    }

    /**
     * Leaves the ids at 0, isTopChange false and the other fields null until the setters are
     * called.
     */
    public OrgMoveParamModel() {

    }

    

    public long getDestParentId() {
        return destParentId;
    }

    public void setDestParentId(long destParentId) {
        this.destParentId = destParentId;
    }

    public boolean isTopChange() {
        return isTopChange;
    }

    public void setTopChange(boolean isTopChange) {
        this.isTopChange = isTopChange;
    }

    /**
     * Depth is the number of "!"-separated segments. "a!b!c" gives 3, and a null or empty long
     * number gives -1. String.split drops trailing empty segments, so "a!b!" gives 2.
     */
    public int calLevel() {
        if(HRStringUtils.isEmpty(sourceLongNumber)) {
            return -1;
        }
        return this.sourceLongNumber.split("!").length;
    }

    @Override
    public String toString() {
        // Prints every field, with the prefix "OrgMoveParam".
        return "OrgMoveParam [sourceId=" + sourceId + ", destId=" + destId + ", sourceLongNumber=" + sourceLongNumber
                + ", destParentId=" + destParentId + ", effectDate=" + effectDate + ", isTopChange=" + isTopChange
                + "]";
    }

    public String getSourceLongNumber() {
        return sourceLongNumber;
    }

    public void setSourceLongNumber(String sourceLongNumber) {
        this.sourceLongNumber = sourceLongNumber;
    }


}
