/*
 * Prints info and error straight to the console.
 */
package kd.bos.logging;

/** Stand-in for the platform: a logger writing to the console. */
public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message) {
        System.out.println("INFO  " + name + " - " + message);
    }

    public void error(String message) {
        System.err.println("ERROR " + name + " - " + message);
    }

    public void error(Throwable error) {
        System.err.println("ERROR " + name + " - " + error);
        error.printStackTrace();
    }
}
