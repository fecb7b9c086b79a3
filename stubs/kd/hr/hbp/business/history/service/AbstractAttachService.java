package kd.hr.hbp.business.history.service;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.history.model.HistoryObjectInfoMdoel;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * Stand-in for the HR platform: the base of every history handler. A history row carries bo (the
 * business object's id), ce (the event that made it), bsed/bsled (from/to, whole days; open end 2999-12-31),
 * datastatus ("0" pending, "1" effective, "2" superseded, "-2" logically deleted), isnewbo and
 * islastversion. Making a row effective writes its fields to the main entity row whose id is bo and
 * gives its event status "1" in the event entity that the schema names for the history entity.
 */
public abstract class AbstractAttachService {
    public static final Date OPEN_END = new GregorianCalendar(2999, Calendar.DECEMBER, 31).getTime();

    protected HRBaseServiceHelper hisServiceHelper;
    protected HRBaseServiceHelper serviceHelper;

    public void initHistoryProp(String hisEntityNumber, String bsedFieldName, String bsledFieldName, String hisVerFieldName) {
        this.hisServiceHelper = new HRBaseServiceHelper(hisEntityNumber);
        this.serviceHelper = new HRBaseServiceHelper(getEntityNumber(hisEntityNumber));
    }

    /** The main entity of a history entity: by default its name without the trailing "his". */
    protected String getEntityNumber(String hisEntityNumber) {
        return StringUtils.removeEnd(hisEntityNumber, "his");
    }

    /** Hook called with the rows of new business objects before they are added. */
    protected void beforeAddNewBoDataHis(List<DynamicObject> hisDyList) {
    }

    /**
     * A pending history row for the change. The object gets an id where it has none (and its event
     * that id as sourcebo), and the event is saved.
     */
    public DynamicObject createHisDynamicObject(HistoryObjectInfoMdoel model, boolean isNewBo) {
        DynamicObject event = model.getEventDynObj();
        DynamicObject modified = model.getModifiedDynObj();
        if (modified.getLong("id") == 0) {
            modified.set("id", kd.bos.db.DB.genLongId());
            if (event != null && event.getDynamicObjectType().getProperty("sourcebo") != null && event.getLong("sourcebo") == 0) {
                event.set("sourcebo", modified.getLong("id"));
            }
        }
        if (event != null) {
            new HRBaseServiceHelper(event.getDynamicObjectType().getName()).save(new DynamicObject[]{event});
        }
        DynamicObject his = hisServiceHelper.generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(modified, his);
        his.set("id", 0L);
        his.set("bo", modified.getLong("id"));
        his.set("ce", event == null ? 0L : event.getLong("id"));
        Date bsed = modified.getDate(model.getPrepareEffectDateFieldName());
        his.set("bsed", DateUtils.truncate(bsed == null ? new Date() : bsed, Calendar.DATE));
        his.set("bsled", OPEN_END);
        his.set("datastatus", "0");
        his.set("isnewbo", isNewBo);
        return his;
    }

    /** Adds history rows for the changes, pending or, with effect, effective at once. */
    public void addHisByModels(List<HistoryObjectInfoMdoel> models, boolean isNewBo, boolean effect) {
        List<DynamicObject> rows = models.stream().map(model -> createHisDynamicObject(model, isNewBo))
                .collect(Collectors.toList());
        if (isNewBo) {
            beforeAddNewBoDataHis(rows);
        }
        batchAddNewDataHis(rows);
        if (effect) {
            effectRows(rows);
        }
    }

    /** Adds ready history rows, pending: each becomes its bo's last version. */
    public void batchAddNewDataHis(List<DynamicObject> hisDyList) {
        for (DynamicObject row : hisDyList) {
            DynamicObject[] lastVersions = hisServiceHelper.query("islastversion", new QFilter[]{
                    new QFilter("bo", "=", row.getLong("bo")), new QFilter("islastversion", "=", Boolean.TRUE)});
            for (DynamicObject last : lastVersions) {
                last.set("islastversion", Boolean.FALSE);
            }
            hisServiceHelper.update(lastVersions);
            row.set("islastversion", Boolean.TRUE);
            row.set("datastatus", "0");
            if (row.getDate("bsled") == null) {
                row.set("bsled", OPEN_END);
            }
            hisServiceHelper.save(new DynamicObject[]{row});
        }
    }

    /** Makes the pending rows of these events effective. */
    public void batchEffectDataHis(List<Long> ceIds) {
        effectRows(Arrays.asList(hisServiceHelper.query("ce", new QFilter[]{new QFilter("ce", "in", ceIds),
                new QFilter("datastatus", "=", "0")})));
    }

    /**
     * Each row becomes effective, its bo's earlier effective row is superseded and closed the day
     * before, the row's fields are written to the main entity row whose id is bo, and its event
     * becomes effective.
     */
    protected void effectRows(List<DynamicObject> rows) {
        rows.sort(Comparator.comparing(row -> row.getDate("bsed")));
        for (DynamicObject row : rows) {
            Date bsed = row.getDate("bsed");
            DynamicObject[] effective = hisServiceHelper.query("datastatus,bsled", new QFilter[]{
                    new QFilter("bo", "=", row.getLong("bo")), new QFilter("datastatus", "=", "1")});
            for (DynamicObject old : effective) {
                old.set("datastatus", "2");
                old.set("bsled", new Date(bsed.getTime() - 24L * 3600 * 1000));
            }
            hisServiceHelper.update(effective);
            row.set("datastatus", "1");
            hisServiceHelper.update(new DynamicObject[]{row});
            DynamicObject main = serviceHelper.queryOne(row.getLong("bo"));
            if (main == null) {
                main = serviceHelper.generateEmptyDynamicObject();
            }
            HRDynamicObjectUtils.copy(row, main);
            main.set("id", row.getLong("bo"));
            serviceHelper.save(new DynamicObject[]{main});
        }
        String eventEntity = MetadataServiceHelper.getDataEntityType(hisServiceHelper.getEntityName()).getEventEntity();
        if (eventEntity != null && !rows.isEmpty()) {
            HRBaseServiceHelper eventHelper = new HRBaseServiceHelper(eventEntity);
            DynamicObject[] events = eventHelper.query("status", new QFilter[]{new QFilter("id", "in",
                    rows.stream().map(row -> row.getLong("ce")).collect(Collectors.toList()))});
            for (DynamicObject event : events) {
                event.set("status", "1");
            }
            eventHelper.update(events);
        }
    }

    /** Marks the effective and pending rows of these business objects "-2" and deletes their main rows. */
    public void batchLogicDeletionDataHis(List<Long> boList, String mainEntityField) {
        DynamicObject[] rows = hisServiceHelper.query("datastatus", new QFilter[]{new QFilter("bo", "in", boList),
                new QFilter("datastatus", "in", new String[]{"1", "0"})});
        for (DynamicObject row : rows) {
            row.set("datastatus", "-2");
        }
        hisServiceHelper.update(rows);
        serviceHelper.delete(boList.toArray());
    }
}
