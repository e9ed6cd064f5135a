/*
 * Counts the bytes written through a stream and passes each byte on to a wrapped stream. Without a
 * wrapped stream, bytes go to an inner stream that discards them, so only the count is kept.
 */
package com.wx.io;

import java.io.IOException;
import java.io.OutputStream;

public class CounterOutputStream extends OutputStream
{

    private long count;
    private final OutputStream subOutputStream;

    public CounterOutputStream(OutputStream subOutputStream)
    {
        this.subOutputStream = subOutputStream;
        count = 0L;
    }

    public CounterOutputStream()
    {
        this.subOutputStream = new NullOutputStream();
        count = 0L;
    }

    @Override
    public void write(int b) throws IOException
    {
        // The count goes up before forwarding, so a byte whose write throws is still counted. Bulk
        // writes also reach this method through OutputStream's default per-byte loop.
        count++;
        subOutputStream.write(b);
    }

    @Override
    public void flush() throws IOException
    {
        subOutputStream.flush();
    }

    @Override
    public void close() throws IOException
    {
        subOutputStream.close();
    }

    public long getCount()
    {
        return count;
    }

    private class NullOutputStream extends OutputStream
    {

        @Override
        public void write(int b) throws IOException
        {
            // do nothing
        }
    }
}
