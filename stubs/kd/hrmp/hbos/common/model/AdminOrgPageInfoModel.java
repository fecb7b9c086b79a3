package kd.hrmp.hbos.common.model;

import java.util.Map;

/** Stand-in for the sister module: a page model holding the admin-org pages' form numbers. */
public class AdminOrgPageInfoModel {
    private String billEntityNumber;
    private String hisEntityTypeId;
    private String adminOrgPageNumber;
    private String adminStructPageNumber;
    private Map<String, String> relatePageIdMap;
    private String adminSelectorgtype;
    private String adminOrgchangeBillPageNumber;
    private String adminorgHisPageNumber;
    private String adminstructhisPageNumber;
    private String orgbillchgeventPageNumber;
    private String adminOrgtreefilterdialog;
    private String adminOrgInfoDep;
    private String adminOrgInfoContact;
    private String adminOrgInfoGroup;
    private String adminOrgInfoComp;
    private String adminOrgType;

    public String getBillEntityNumber() {
        return billEntityNumber;
    }

    public void setBillEntityNumber(String billEntityNumber) {
        this.billEntityNumber = billEntityNumber;
    }

    public String getHisEntityTypeId() {
        return hisEntityTypeId;
    }

    public void setHisEntityTypeId(String hisEntityTypeId) {
        this.hisEntityTypeId = hisEntityTypeId;
    }

    public String getAdminOrgPageNumber() {
        return adminOrgPageNumber;
    }

    public void setAdminOrgPageNumber(String adminOrgPageNumber) {
        this.adminOrgPageNumber = adminOrgPageNumber;
    }

    public String getAdminStructPageNumber() {
        return adminStructPageNumber;
    }

    public void setAdminStructPageNumber(String adminStructPageNumber) {
        this.adminStructPageNumber = adminStructPageNumber;
    }

    public Map<String, String> getRelatePageIdMap() {
        return relatePageIdMap;
    }

    public void setRelatePageIdMap(Map<String, String> relatePageIdMap) {
        this.relatePageIdMap = relatePageIdMap;
    }

    public String getAdminSelectorgtype() {
        return adminSelectorgtype;
    }

    public void setAdminSelectorgtype(String adminSelectorgtype) {
        this.adminSelectorgtype = adminSelectorgtype;
    }

    public String getAdminOrgchangeBillPageNumber() {
        return adminOrgchangeBillPageNumber;
    }

    public void setAdminOrgchangeBillPageNumber(String adminOrgchangeBillPageNumber) {
        this.adminOrgchangeBillPageNumber = adminOrgchangeBillPageNumber;
    }

    public String getAdminorgHisPageNumber() {
        return adminorgHisPageNumber;
    }

    public void setAdminorgHisPageNumber(String adminorgHisPageNumber) {
        this.adminorgHisPageNumber = adminorgHisPageNumber;
    }

    public String getAdminstructhisPageNumber() {
        return adminstructhisPageNumber;
    }

    public void setAdminstructhisPageNumber(String adminstructhisPageNumber) {
        this.adminstructhisPageNumber = adminstructhisPageNumber;
    }

    public String getOrgbillchgeventPageNumber() {
        return orgbillchgeventPageNumber;
    }

    public void setOrgbillchgeventPageNumber(String orgbillchgeventPageNumber) {
        this.orgbillchgeventPageNumber = orgbillchgeventPageNumber;
    }

    public String getAdminOrgtreefilterdialog() {
        return adminOrgtreefilterdialog;
    }

    public void setAdminOrgtreefilterdialog(String adminOrgtreefilterdialog) {
        this.adminOrgtreefilterdialog = adminOrgtreefilterdialog;
    }

    public String getAdminOrgInfoDep() {
        return adminOrgInfoDep;
    }

    public void setAdminOrgInfoDep(String adminOrgInfoDep) {
        this.adminOrgInfoDep = adminOrgInfoDep;
    }

    public String getAdminOrgInfoContact() {
        return adminOrgInfoContact;
    }

    public void setAdminOrgInfoContact(String adminOrgInfoContact) {
        this.adminOrgInfoContact = adminOrgInfoContact;
    }

    public String getAdminOrgInfoGroup() {
        return adminOrgInfoGroup;
    }

    public void setAdminOrgInfoGroup(String adminOrgInfoGroup) {
        this.adminOrgInfoGroup = adminOrgInfoGroup;
    }

    public String getAdminOrgInfoComp() {
        return adminOrgInfoComp;
    }

    public void setAdminOrgInfoComp(String adminOrgInfoComp) {
        this.adminOrgInfoComp = adminOrgInfoComp;
    }

    public String getAdminOrgType() {
        return adminOrgType;
    }

    public void setAdminOrgType(String adminOrgType) {
        this.adminOrgType = adminOrgType;
    }
}
