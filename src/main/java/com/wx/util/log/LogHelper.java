/*
 * Sets up java.util.logging so that class loggers pass every record on and the root logger's
 * single handler decides what appears.
 */
package com.wx.util.log;

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class LogHelper
{

    private LogHelper()
    {
    }

    /**
     * @return the class's logger, which passes every record on: the handlers choose what is shown
     */
    public static Logger getLogger(Class<?> type)
    {
        Logger logger = Logger.getLogger(type.getName());
        // With Level.ALL the logger drops nothing. Records go up to the root's handlers, whose
        // levels do the filtering.
        logger.setLevel(Level.ALL);
        return logger;
    }

    /**
     * @return a handler that writes each record of the level or above as one short line to the console
     */
    public static Handler consoleHandlerShort(Level level)
    {
        ConsoleHandler handler = new ConsoleHandler();
        // Records below this level are not written.
        handler.setLevel(level);
        handler.setFormatter(new SimpleFormatter()
        {
            @Override
            public String format(LogRecord record)
            {
                // Gives, for example, "INFO: Started". formatMessage fills in parameters.
                // ConsoleHandler writes to standard error.
                return record.getLevel() + ": " + formatMessage(record) + System.lineSeparator();
            }
        });
        return handler;
    }

    /**
     * Makes the handler the only one of the root logger.
     */
    public static void setupLogger(Handler handler)
    {
        Logger root = Logger.getLogger("");
        // Removing the default handler keeps each record from also being printed in the default
        // two-line format.
        for (Handler old : root.getHandlers())
        {
            root.removeHandler(old);
        }
        root.addHandler(handler);
    }
}
