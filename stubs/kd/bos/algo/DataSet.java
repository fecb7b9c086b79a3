package kd.bos.algo;

import java.util.Iterator;
import java.util.List;

/** Stand-in for the platform: the rows a raw SQL query gave, read at once. */
public class DataSet implements Iterable<Row> {
    private final List<Row> rows;

    public DataSet(List<Row> rows) {
        this.rows = rows;
    }

    public Iterator<Row> iterator() {
        return rows.iterator();
    }

    public void close() {
    }
}
