/*
 * Passes reads through to a wrapped stream and calls a callback with the running read count each
 * time that count reaches the next multiple of the interval.
 */
package com.wx.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;

public class ProgressInputStream extends InputStream
{

    private final InputStream subStream;
    private final Consumer<Long> incrementFunction;
    private final long interval;

    private long counter;
    private long nextInterval;

    public ProgressInputStream(InputStream subStream, Consumer<Long> incrementFunction, long interval)
    {
        this.subStream = subStream;
        this.incrementFunction = incrementFunction;
        this.interval = interval;
        counter = 0L;
        nextInterval = interval;
    }

    @Override
    public int read() throws IOException
    {
        // Calls are counted before reading, so the final -1 read also counts. For example, with
        // interval 100 the callback fires at 100, 200 and so on. An interval of zero or less never
        // fires.
        counter++;
        if (counter == nextInterval)
        {
            incrementFunction.accept(counter);
            nextInterval += interval;
        }
        return subStream.read();
    }

    @Override
    public void close() throws IOException
    {
        subStream.close();
    }
}
