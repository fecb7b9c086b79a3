package kd.hr.hbp.common.util;

/** Stand-in for the HR platform: creates an instance of a class named by its full name. */
public class HRTypesContainer {
    public static Object createInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + className, e);
        }
    }
}
