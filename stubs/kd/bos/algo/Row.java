package kd.bos.algo;

import java.util.Map;

/** Stand-in for the platform: one row of a DataSet, columns by label (any case). */
public class Row {
    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public String getString(String column) {
        Object value = values.get(column.toLowerCase());
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String column) {
        Object value = values.get(column.toLowerCase());
        return value == null ? null : ((Number) value).intValue();
    }
}
