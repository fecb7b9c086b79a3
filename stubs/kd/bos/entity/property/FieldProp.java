package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/** Stand-in for the platform: a field of an entity as the schema file gives it (kind, column, referenced entity). */
public class FieldProp implements IDataEntityProperty {
    private String name;
    private LocaleString displayName;
    private String kind;
    private String column;
    private String refEntity;

    public static FieldProp create(String name, String kind, String refEntity, String column, String displayName) {
        FieldProp prop;
        if ("ref".equals(kind)) {
            prop = new BasedataProp();
        } else if ("city".equals(kind)) {
            prop = new CityProp();
        } else if ("boolean".equals(kind)) {
            prop = new BooleanProp();
        } else if ("date".equals(kind)) {
            prop = new DateProp();
        } else {
            prop = new FieldProp();
        }
        prop.name = name;
        prop.kind = prop instanceof BasedataProp ? "ref" : kind;
        prop.refEntity = refEntity;
        // With no column given, the column is f plus the name, with id appended for references, so
        // a reference named org gives forgid.
        prop.column = column != null ? column : "f" + name + (prop instanceof BasedataProp ? "id" : "");
        prop.displayName = new LocaleString(displayName != null ? displayName : name);
        return prop;
    }

    public String getName() {
        return name;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public String getKind() {
        return kind;
    }

    public String getColumn() {
        return column;
    }

    public String getRefEntity() {
        return refEntity;
    }
}
