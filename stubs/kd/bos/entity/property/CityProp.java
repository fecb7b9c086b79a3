package kd.bos.entity.property;

/** Stand-in for the platform: a city reference. */
public class CityProp extends BasedataProp {
}
