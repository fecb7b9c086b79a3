package kd.bos.dataentity.entity;

import java.util.ArrayList;

/** Stand-in for the platform: a list of entity objects or query rows. */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private static final long serialVersionUID = 1L;
}
