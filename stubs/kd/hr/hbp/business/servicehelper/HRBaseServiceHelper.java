package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * Stand-in for the HR platform's data helper of one entity, over the embedded store. query, load
 * and queryOne give objects of the entity with every field loaded; the queryOriginal and queryColl
 * calls give flat rows keyed by the select text or its alias, a reference as its id.
 */
public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    private DynamicObjectType type() {
        return MetadataServiceHelper.getDataEntityType(entityName);
    }

    private List<DynamicObject> find(QFilter[] filters, String orderBy) {
        return DB.load(type(), null).stream().filter(row -> QFilter.testAll(filters, row))
                .sorted(QFilter.comparator(orderBy)).collect(Collectors.toList());
    }

    /**
     * selectFields is ignored here, so fields left out of it still hold values, while the platform
     * loads only the fields it names.
     */
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        return find(filters, orderBy).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return query(selectFields, filters, null);
    }

    public DynamicObject[] query(String selectFields, QFilter filter) {
        return query(selectFields, new QFilter[]{filter}, null);
    }

    public DynamicObject[] query(QFilter[] filters) {
        return query(null, filters, null);
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        List<DynamicObject> rows = find(filters, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject queryOne(String selectFields, QFilter filter) {
        return queryOne(selectFields, new QFilter[]{filter});
    }

    public DynamicObject queryOne(QFilter[] filters) {
        return queryOne(null, filters);
    }

    public DynamicObject queryOne(String selectFields, Object id) {
        List<DynamicObject> rows = DB.load(type(), DynamicObject.toLong(id));
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject queryOne(Object id) {
        return queryOne(null, id);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(null, filters, null);
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        return queryOne(null, filters);
    }

    public DynamicObjectCollection queryColl(String selectFields, QFilter[] filters, String orderBy) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        String[] items = selectFields.split(",");
        for (DynamicObject row : find(filters, orderBy)) {
            DynamicObject flat = new DynamicObject(null);
            for (String item : items) {
                String[] words = item.trim().split("\\s+");
                flat.set(words[words.length - 1], QFilter.normalize(row.get(words[0])));
            }
            result.add(flat);
        }
        return result;
    }

    public DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters) {
        return queryColl(selectFields, filters, null);
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        return queryOriginalCollection(selectFields, filters).toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOriginalOne(String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = queryOriginalCollection(selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(type());
    }

    public DynamicObject[] save(DynamicObject[] objects) {
        Arrays.stream(objects).forEach(DB::save);
        return objects;
    }

    public DynamicObject[] save(DynamicObjectCollection objects) {
        return save(objects.toArray(new DynamicObject[0]));
    }

    public Object[] update(DynamicObject[] objects) {
        return save(objects);
    }

    public void updateOne(DynamicObject object) {
        DB.save(object);
    }

    public void delete(Object[] ids) {
        Arrays.stream(ids).forEach(id -> DB.delete(type(), id));
    }

    public void deleteByFilter(QFilter[] filters) {
        find(filters, null).forEach(row -> DB.delete(type(), row.getLong("id")));
    }
}
