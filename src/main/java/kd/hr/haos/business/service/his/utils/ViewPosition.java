package kd.hr.haos.business.service.his.utils;

/**
 * Side of a compare view; ids of its controls start with name().
 */
public enum ViewPosition {
    LEFT,
    RIGHT
}
