/*
 * A checked exception whose message the typed command loop prints to the user as is.
 */
package com.wx.grammar;

/**
 * A command description, or a typed command, that does not fit.
 */
public class ParseException extends Exception
{

    public ParseException(String message)
    {
        super(message);
    }
}
