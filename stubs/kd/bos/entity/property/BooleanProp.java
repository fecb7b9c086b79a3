package kd.bos.entity.property;

/** Stand-in for the platform: a boolean field. */
public class BooleanProp extends FieldProp {
}
