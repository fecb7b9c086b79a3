package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the platform: a condition on a field path, joined with others by or, evaluated
 * on the rows with the value converted to the field's type.
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    /**
     * Only or-joining is kept in this stub; the platform's QFilter also offers and, which cannot
     * be built here, so every condition joined to this one is alternative rather than required.
     */
    public QFilter or(QFilter filter) {
        nests.add(filter);
        return this;
    }

    /** True when the row passes every non-null filter of the array. */
    public static boolean testAll(QFilter[] filters, DynamicObject row) {
        return filters == null || Arrays.stream(filters).allMatch(filter -> filter == null || filter.test(row));
    }

    public boolean test(DynamicObject row) {
        boolean result = testSelf(row);
        for (QFilter nest : nests) {
            boolean other = nest.test(row);
            result = result || other;
        }
        return result;
    }

    private boolean testSelf(DynamicObject row) {
        Object actual = normalize(read(row, property));
        switch (cp) {
            case "=":
                return compare(actual, value) == 0;
            case ">":
                return actual != null && compare(actual, value) > 0;
            case "<=":
                return actual != null && compare(actual, value) <= 0;
            case "in":
                return elements(value).stream().anyMatch(element -> compare(actual, element) == 0);
            case "like":
                String regex = Arrays.stream(String.valueOf(value).split("%", -1)).map(Pattern::quote)
                        .reduce((a, b) -> a + ".*" + b).orElse("");
                return actual != null && actual.toString().matches(regex);
            default:
                // Only =, >, <=, in and like are evaluated in this stub, and any other operator
                // throws here, whereas the platform's QFilter also takes operators such as != and
                // >=.
                throw new IllegalArgumentException("operator not supported: " + cp);
        }
    }

    /** A row's value at a path; a reference to a row that isn't there gives its id, as its column would. */
    private static Object read(DynamicObject row, String path) {
        Object value = row.get(path);
        return value == null ? row.get(path + ".id") : value;
    }

    private static List<Object> elements(Object value) {
        List<Object> list = new ArrayList<>();
        if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
        } else {
            list.add(value);
        }
        return list;
    }

    public static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        if (value instanceof Number && !(value instanceof Double || value instanceof Float)) {
            return ((Number) value).longValue();
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    /** Compares a row value with a filter value converted to the row value's type; null sorts first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object actual, Object expected) {
        Object other = normalize(expected);
        if (actual == null || other == null) {
            return actual == other ? 0 : (actual == null ? -1 : 1);
        }
        try {
            if (actual instanceof Long) {
                other = DynamicObject.toLong(other);
            } else if (actual instanceof Boolean) {
                other = DynamicObject.toBoolean(other);
            } else if (actual instanceof String) {
                other = other.toString();
            }
            return ((Comparable) actual).compareTo(other);
        } catch (RuntimeException notComparable) {
            return -1;
        }
    }

    /** Orders rows by an order-by text such as "index asc,person.number desc". */
    public static Comparator<DynamicObject> comparator(String orderBy) {
        Comparator<DynamicObject> result = (a, b) -> 0;
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return result;
        }
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> one = (a, b) -> compare(normalize(read(a, words[0])), read(b, words[0]));
            result = result.thenComparing(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? one.reversed() : one);
        }
        return result;
    }
}
