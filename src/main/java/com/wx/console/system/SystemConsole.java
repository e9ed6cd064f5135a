/*
 * Writes to standard output and reads typed lines from standard input, through a reader that is
 * made on first use.
 */
package com.wx.console.system;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The console of the process: standard output, and lines typed at standard input.
 */
public class SystemConsole
{

    private BufferedReader reader;

    public void print(String text)
    {
        System.out.print(text);
        // Text without a line end, such as a prompt, is flushed so it appears before readLine
        // blocks.
        System.out.flush();
    }

    public void print(char c)
    {
        print(String.valueOf(c));
    }

    public void println()
    {
        println("");
    }

    public void println(String text)
    {
        System.out.println(text);
    }

    /**
     * @return whether the output is a terminal, where a carriage return goes back to the line's start
     */
    public boolean carriageReturnSupported()
    {
        // System.console() is null when input or output is redirected, for example to a file or a
        // pipe.
        return System.console() != null;
    }

    public void carriageReturn()
    {
        print('\r');
    }

    /**
     * @return the next typed line, or null when input ends
     */
    public String readLine() throws IOException
    {
        // A single reader is kept because lines it has buffered ahead would be lost if a new
        // reader replaced it.
        if (reader == null)
        {
            reader = new BufferedReader(new InputStreamReader(System.in));
        }
        return reader.readLine();
    }
}
