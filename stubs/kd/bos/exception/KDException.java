package kd.bos.exception;

/** Stand-in for the platform's runtime exception. */
public class KDException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
