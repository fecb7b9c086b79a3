/*
 * Runs the module end to end from a main method. It signs in user 1001, clears the store, seeds
 * three org type standards and three org types, and builds a four-node tree through org: group
 * 100, company 200 under it, and departments 301 and 302 under the company. It then prints tree
 * nodes, full names and the company of 研发部 through the admin-org helper. Last, it saves a work
 * role that starts one second ahead, reads the main-charge role of 研发部, runs the effect task after
 * that moment has passed, and reads the role again.
 */
package kd.hr.haos.example;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.hr.haos.business.service.AdminOrgBusinesServiceHelper;
import kd.hr.haos.business.service.AdminOrgQueryParamInfo;
import kd.hr.haos.business.service.WorkRoleServiceHelper;
import kd.hr.haos.business.service.his.WorkRolesEffectTask;
import kd.hr.haos.business.service.his.WorkRolesHisService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Plays the host: signs a user in, puts a small org tree into the store, calls some helpers of the
 * module, and runs the work-role effect task as the scheduler would.
 */
public class HaosExample {

    public static void main(String[] args) throws Exception {
        RequestContext.get().setUserId("1001");
        DB.reset();

        // Type standards come first because each org type row points at one of them through
        // adminorgtypest; for example, type 14 points at standard 1040.
        save("haos_adminorgtypestd", 1010L, "number", "1010", "name", "集团");
        save("haos_adminorgtypestd", 1020L, "number", "1020", "name", "公司");
        save("haos_adminorgtypestd", 1040L, "number", "1040", "name", "部门");
        save("haos_adminorgtype", 11L, "name", "集团", "adminorgtypest", 1010L);
        save("haos_adminorgtype", 12L, "name", "公司", "adminorgtypest", 1020L);
        save("haos_adminorgtype", 14L, "name", "部门", "adminorgtypest", 1040L);
        // Arguments are id, number, name, parent id (0 for the root), org type, long number, level
        // and sort code. Long numbers and sort codes gain one '!'-separated segment per level, so
        // 研发部 at level 3 is G!C!D1 with sort code 001!001!001.
        org(100L, "G", "星河集团", 0L, 11L, "G", 1, "001");
        org(200L, "C", "星河科技", 100L, 12L, "G!C", 2, "001!001");
        org(301L, "D1", "研发部", 200L, 14L, "G!C!D1", 3, "001!001!001");
        org(302L, "D2", "财务部", 200L, 14L, "G!C!D2", 3, "001!001!002");

        System.out.println("Org tree nodes (isleaf from the child counts):");
        // A null filter with default query options asks for every node. A node's isleaf is "0"
        // when it has counted children, so here G and C should print 0 and D1 and D2 should print
        // 1.
        List<Map<String, String>> nodes = AdminOrgBusinesServiceHelper.getOrgStructureByFilter(null, new AdminOrgQueryParamInfo());
        nodes.forEach(node -> System.out.println("  " + node.get("longNumber") + " " + node.get("name")
                + " isleaf=" + node.get("isleaf")));
        System.out.println("Full name of 研发部: " + AdminOrgBusinesServiceHelper.getFullNameByOrgId(301L));
        // The "dep" mode prefixes each name with its level counted from the root, as in
        // 一级部门-集团_二级部门-公司_三级部门-研发部.
        System.out.println("Full name of 研发部 (dep): "
                + AdminOrgBusinesServiceHelper.getOrgFullNames(Collections.singletonList(301L), "dep").get(301L));
        System.out.println("Company of 研发部: " + AdminOrgBusinesServiceHelper.getCompanyByAdminOrgId(301L).getString("name"));

        // A main-charge role of 研发部 scheduled one second ahead, made effective by the task.
        DynamicObject role = new HRBaseServiceHelper("haos_workroleslist").generateEmptyDynamicObject();
        role.set("number", "R-D1");
        role.set("name", "研发部负责人");
        role.set("adminorg", 301L);
        role.set("roletype", 1010L);
        role.set("mainpeoincharge", Boolean.TRUE);
        role.set("modifier", "1001");
        // The start date lies one second ahead, so the role is not yet due when it is read before
        // the task.
        role.set("startdate", new Date(System.currentTimeMillis() + 1000));
        new WorkRolesHisService().saveChange("2", role);
        System.out.println("Main-charge role of 研发部 before the task: " + WorkRoleServiceHelper.getMainChargeRoleByOrgId(301L));
        // Sleeps 1.5 s, which is past the one-second start date, so the task runs after the role
        // has come due.
        Thread.sleep(1500);
        // Calls the task directly with the current context and an empty parameter map.
        new WorkRolesEffectTask().execute(RequestContext.get(), Collections.emptyMap());
        DynamicObject mainRole = WorkRoleServiceHelper.getMainChargeRoleByOrgId(301L);
        System.out.println("Main-charge role of 研发部 after the task: " + mainRole.getString("number") + " "
                + mainRole.getString("name") + ", enable=" + mainRole.getString("enable"));
    }

    /**
     * Writes an org row and its structure row. The structure id is the org id plus 5000 (301 gives
     * 5301), structnumber repeats the number, and every org is saved with enable "1" and status C.
     */
    private static void org(long id, String number, String name, long parent, long type, String longNumber, int level,
                            String sortCode) {
        save("haos_adminorg", id, "number", number, "name", name, "parent", parent, "adminorgtype", type,
                "enable", "1", "status", "C", "structnumber", number);
        save("haos_adminstruct", id + 5000, "adminorg", id, "parent", parent, "longnumber", longNumber,
                "structlongnumber", longNumber, "level", level, "sortcode", sortCode);
    }

    /**
     * Builds one row from alternating field names and values; for example, (e, 11L, "name", "集团",
     * "adminorgtypest", 1010L) sets two fields. An odd-length list throws
     * ArrayIndexOutOfBoundsException, and a name that is not a String throws ClassCastException.
     */
    private static void save(String entity, long id, Object... fieldsAndValues) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject object = helper.generateEmptyDynamicObject();
        object.set("id", id);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            object.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        helper.save(new DynamicObject[]{object});
    }
}
