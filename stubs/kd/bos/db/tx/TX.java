package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DB;

/**
 * Stand-in for the platform: transactions on the one store connection. Handles nest; the
 * outermost one commits on close, or rolls back when any handle was marked.
 */
public class TX {
    private static int depth;
    private static boolean rollback;

    public static TXHandle required() {
        try {
            if (depth++ == 0) {
                rollback = false;
                DB.getConnection().setAutoCommit(false);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return new TXHandle();
    }

    public static TXHandle requiresNew() {
        return required();
    }

    static void markRollback() {
        rollback = true;
    }

    static void end() {
        if (--depth > 0) {
            return;
        }
        Connection connection = DB.getConnection();
        try {
            if (rollback) {
                connection.rollback();
            } else {
                connection.commit();
            }
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
