/*
 * All tables live in one in-memory H2 store behind one shared connection, so every route and
 * transaction here reaches the same data, and reset drops and recreates everything; ids come from
 * one counter starting above 10,000,000 that restarts with the JVM.
 */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.FieldProp;
import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * Stand-in for the platform's database: one embedded H2 store (MSSQLServer mode) with a table per
 * entity of the schema file. The ORM stand-ins and the module's raw SQL both run on it.
 */
public class DB {
    private static final AtomicLong SEQUENCE = new AtomicLong(10_000_000L);
    private static Connection connection;

    public static synchronized Connection getConnection() {
        if (connection == null) {
            reset();
        }
        return connection;
    }

    /** Opens the store, or empties it, and creates a table for each entity of the schema. */
    public static synchronized void reset() {
        try {
            if (connection == null) {
                connection = DriverManager.getConnection("jdbc:h2:mem:haos;MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
            }
            try (Statement statement = connection.createStatement()) {
                statement.execute("DROP ALL OBJECTS");
                statement.execute("CREATE ALIAS TO_INTEGER FOR \"" + DB.class.getName() + ".toInteger\"");
                Set<String> tables = new HashSet<>();
                for (DynamicObjectType type : MetadataServiceHelper.getTypes().values()) {
                    if (tables.add(type.getTableName())) {
                        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(type.getTableName()).append(" (");
                        for (FieldProp prop : type.getProperties()) {
                            sql.append(prop.getColumn()).append(' ').append(sqlType(prop.getKind()))
                                    .append("fid".equals(prop.getColumn()) ? " PRIMARY KEY" : "").append(',');
                        }
                        statement.execute(sql.substring(0, sql.length() - 1) + ")");
                    }
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Long toInteger(String value) {
        return value == null ? null : Long.valueOf(value.trim());
    }

    public static long genLongId() {
        return SEQUENCE.incrementAndGet();
    }

    private static String sqlType(String kind) {
        switch (kind) {
            case "long":
            case "ref":
                return "BIGINT";
            case "int":
                return "INT";
            case "boolean":
                return "BOOLEAN";
            case "date":
                return "TIMESTAMP";
            default:
                return "VARCHAR(2000)";
        }
    }

    /** Rows of the entity's table as objects of that entity, all fields loaded; one row when id is given. */
    public static List<DynamicObject> load(DynamicObjectType type, Long id) {
        String sql = "SELECT * FROM " + type.getTableName() + (id == null ? " ORDER BY fid" : " WHERE fid=?");
        List<DynamicObject> rows = new ArrayList<>();
        try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
            if (id != null) {
                ps.setLong(1, id);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    DynamicObject row = new DynamicObject(type);
                    for (FieldProp prop : type.getProperties()) {
                        Object value = rs.getObject(prop.getColumn());
                        row.set(prop.getName(), value instanceof Timestamp ? new java.util.Date(((Timestamp) value).getTime()) : value);
                    }
                    rows.add(row);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /** Inserts the object, or updates its row where the id exists; an id of 0 is assigned first. */
    public static void save(DynamicObject object) {
        DynamicObjectType type = object.getDynamicObjectType();
        // An id of 0 first gets a fresh id; then a lookup by that id picks UPDATE or INSERT, and
        // every field of the type is written.
        if (object.getLong("id") == 0) {
            object.set("id", genLongId());
        }
        boolean exists = !load(type, object.getLong("id")).isEmpty();
        List<FieldProp> props = type.getProperties();
        StringBuilder sql = new StringBuilder();
        if (exists) {
            sql.append("UPDATE ").append(type.getTableName()).append(" SET ");
            props.forEach(prop -> sql.append(prop.getColumn()).append("=?,"));
            sql.setLength(sql.length() - 1);
            sql.append(" WHERE fid=?");
        } else {
            sql.append("INSERT INTO ").append(type.getTableName()).append(" (");
            props.forEach(prop -> sql.append(prop.getColumn()).append(','));
            sql.setLength(sql.length() - 1);
            sql.append(") VALUES (").append(String.join(",", java.util.Collections.nCopies(props.size(), "?"))).append(')');
        }
        List<Object> params = new ArrayList<>();
        for (FieldProp prop : props) {
            // A reference column holds only the referenced id, read through name.id.
            Object value = "ref".equals(prop.getKind()) ? (Object) DynamicObject.toLong(object.get(prop.getName() + ".id"))
                    : object.get(prop.getName());
            params.add(value instanceof java.util.Date ? new Timestamp(((java.util.Date) value).getTime()) : value);
        }
        if (exists) {
            params.add(object.getLong("id"));
        }
        execute(sql.toString(), params.toArray());
    }

    public static void delete(DynamicObjectType type, Object id) {
        execute("DELETE FROM " + type.getTableName() + " WHERE fid=?", new Object[]{id});
    }

    public static int execute(String sql, Object[] params) {
        try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
            setParams(ps, params);
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setParams(PreparedStatement ps, Object[] params) throws SQLException {
        for (int i = 0; params != null && i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
    }
}
