/*
 * Shared setup for the service tests. reset signs in user 1001 and clears the store. save writes
 * one row from field/value pairs and returns it, and load and rows read rows back by id or by
 * filters. orgTypes and org seed an org tree. Each test class calls reset in its per-test setup,
 * because all the helpers write to the same store.
 */
package kd.hr.haos;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Plays the host in tests: an empty store, a signed-in user, and rows put in by field. */
public final class TestData {
    /**
     * One day in milliseconds, 86,400,000. Because the value is a long, days * DAY is computed in
     * long arithmetic.
     */
    public static final long DAY = 24L * 3600 * 1000;

    private TestData() {
    }

    public static void reset() {
        RequestContext.get().setUserId("1001");
        DB.reset();
    }

    public static DynamicObject save(String entity, long id, Object... fieldsAndValues) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject object = helper.generateEmptyDynamicObject();
        object.set("id", id);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            object.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        helper.save(new DynamicObject[]{object});
        // The object is returned so a caller can keep working with the row it just saved.
        return object;
    }

    public static DynamicObject load(String entity, long id) {
        return new HRBaseServiceHelper(entity).queryOne(id);
    }

    public static DynamicObject[] rows(String entity, QFilter... filters) {
        // The selector string is empty; with no filters, every row of the entity is expected, as
        // the tests' rows(entity) calls assume.
        return new HRBaseServiceHelper(entity).query("", filters);
    }

    public static Date daysFromNow(int days) {
        // Negative counts give past dates; for example, -100 lies 8,640,000,000 ms back.
        return new Date(System.currentTimeMillis() + days * DAY);
    }

    /** Type standards 1010 group, 1020 company, 1040 department, with types 11, 12, 14. */
    public static void orgTypes() {
        save("haos_adminorgtypestd", 1010L, "name", "集团");
        save("haos_adminorgtypestd", 1020L, "name", "公司");
        save("haos_adminorgtypestd", 1040L, "name", "部门");
        save("haos_adminorgtype", 11L, "adminorgtypest", 1010L);
        save("haos_adminorgtype", 12L, "adminorgtypest", 1020L);
        save("haos_adminorgtype", 14L, "adminorgtypest", 1040L);
    }

    /** An org with its structure row (id + 5000); the long number's last segment is its number. */
    public static void org(long id, String name, long parent, long type, String enable, String longNumber, String sortCode) {
        // lastIndexOf gives -1 when there is no '!', so "G" keeps the whole text as its number and
        // "G!C!D1" yields D1.
        String number = longNumber.substring(longNumber.lastIndexOf('!') + 1);
        save("haos_adminorg", id, "number", number, "name", name, "parent", parent, "adminorgtype", type,
                "enable", enable, "status", "C", "structnumber", number);
        // The level is the segment count, so "G!C!D1!T" gets level 4.
        save("haos_adminstruct", id + 5000, "adminorg", id, "parent", parent, "longnumber", longNumber,
                "structlongnumber", longNumber, "level", longNumber.split("!").length, "sortcode", sortCode);
    }
}
