package indexgenerator;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Gives each class a logger that writes one line per record to the console,
 * switched on or off for that class alone.
 */
public class SimpleConsoleLogger {

    private SimpleConsoleLogger() {
    }

    /**
     * Get the logger of the calling class
     *
     * @param on false to silence the logger
     * @return
     */
    public static Logger getLogger(boolean on) {
        String name = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getName();
        Logger logger = Logger.getLogger(name);
        logger.setUseParentHandlers(false);
        if (logger.getHandlers().length == 0) {
            ConsoleHandler handler = new ConsoleHandler();
            handler.setFormatter(new LineFormatter());
            logger.addHandler(handler);
        }
        logger.setLevel(on ? Level.INFO : Level.OFF);
        return logger;
    }

    /**
     * One line per record: level, logger name and message, then any stack trace
     */
    private static class LineFormatter extends Formatter {

        @Override
        public String format(LogRecord record) {
            StringBuilder sb = new StringBuilder();
            sb.append(record.getLevel()).append(' ').append(record.getLoggerName()).append(": ")
                    .append(formatMessage(record)).append(System.lineSeparator());
            if (record.getThrown() != null) {
                StringWriter sw = new StringWriter();
                record.getThrown().printStackTrace(new PrintWriter(sw));
                sb.append(sw);
            }
            return sb.toString();
        }
    }
}
