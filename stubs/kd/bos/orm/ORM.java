package kd.bos.orm;

import kd.bos.db.DB;

/** Stand-in for the platform's ORM: only id generation, from the store's one sequence. */
public class ORM {
    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return DB.genLongId();
    }
}
