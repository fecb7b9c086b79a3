package kd.hr.hbp.business.dao.factory;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Stand-in for the HR platform: the data-access object of an entity is its data helper here. */
public class HRBaseDaoFactory {
    public static HRBaseServiceHelper getInstance(String entityName) {
        return new HRBaseServiceHelper(entityName);
    }
}
