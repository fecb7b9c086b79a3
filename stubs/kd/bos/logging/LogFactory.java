package kd.bos.logging;

/** Stand-in for the platform: gives console loggers. */
public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log(type.getSimpleName());
    }
}
