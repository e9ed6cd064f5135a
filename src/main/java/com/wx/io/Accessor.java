/*
 * Holds an input stream and an output file stream, and pourInOut copies the first into the second.
 * Both must be set before pouring; close releases both.
 */
package com.wx.io;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Joins an input to an output; closing it closes both.
 */
public class Accessor implements Closeable
{

    private InputStream in;
    private OutputStream out;

    public Accessor setIn(InputStream in)
    {
        this.in = in;
        return this;
    }

    public Accessor setOut(File file) throws IOException
    {
        // The file is opened at once, created if missing or emptied if it exists.
        this.out = new FileOutputStream(file);
        return this;
    }

    /**
     * Copies everything the input holds to the output.
     */
    public void pourInOut() throws IOException
    {
        in.transferTo(out);
    }

    @Override
    public void close() throws IOException
    {
        // try-with-resources closes out, then in, and skips a null one. If both fail, the first
        // exception carries the second as suppressed.
        try (InputStream i = in; OutputStream o = out)
        {
            // both are closed, even when one fails
        }
    }
}
