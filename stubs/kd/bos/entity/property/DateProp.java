package kd.bos.entity.property;

/** Stand-in for the platform: a date field. */
public class DateProp extends FieldProp {
}
