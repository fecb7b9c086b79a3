package kd.hr.haos.common.constants;

import kd.bos.db.DBRoute;

/**
 * Admin org constants.
 */
public class HAOSAdminOrgConstants {

    /**
     * The module's database route.
     */
    public static final DBRoute DB_ROUTE_HAOS = new DBRoute("haos");
}
