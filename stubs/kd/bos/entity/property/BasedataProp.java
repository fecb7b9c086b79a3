package kd.bos.entity.property;

/** Stand-in for the platform: a reference to another entity (basedata). */
public class BasedataProp extends FieldProp {
}
