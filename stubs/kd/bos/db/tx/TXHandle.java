package kd.bos.db.tx;

/** Stand-in for the platform: a handle on the current transaction; closing the outermost one ends it. */
public class TXHandle implements AutoCloseable {
    public void markRollback() {
        TX.markRollback();
    }

    @Override
    public void close() {
        TX.end();
    }
}
