// Stand-in for the host platform: loggers that write to standard error.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return message -> System.err.println("INFO " + type.getSimpleName() + " - " + message);
    }
}
