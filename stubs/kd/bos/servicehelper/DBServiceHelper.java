package kd.bos.servicehelper;

import kd.bos.db.DB;

/** Stand-in for the platform: ids from the store's one sequence. */
public class DBServiceHelper {
    public static long[] genLongIds(String entityName, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = DB.genLongId();
        }
        return ids;
    }
}
