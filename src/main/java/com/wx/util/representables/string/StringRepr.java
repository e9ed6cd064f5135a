/*
 * Passes strings through unchanged, for pages and sets whose values are already text.
 */
package com.wx.util.representables.string;

public class StringRepr implements Caster<String>
{

    @Override
    public String castIn(String value)
    {
        return value;
    }

    @Override
    public String castOut(String text)
    {
        return text;
    }
}
