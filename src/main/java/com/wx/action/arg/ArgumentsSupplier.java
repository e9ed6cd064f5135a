/*
 * Wraps an iterator over a command's parsed values and hands them out one by one. Each call
 * consumes the next value, so an action must read in the parameters' order, with the matching type
 * for each.
 */
package com.wx.action.arg;

import java.util.Iterator;
import java.util.List;

/**
 * Hands out a command's values in the order of its description.
 */
public class ArgumentsSupplier
{

    private final Iterator<Object> values;

    public ArgumentsSupplier(List<Object> values)
    {
        this.values = values.iterator();
    }

    public String supplyString()
    {
        return (String) values.next();
    }

    public boolean supplyBoolean()
    {
        return (Boolean) values.next();
    }

    public double supplyDouble()
    {
        // An absent option is null, and parseDouble then throws NullPointerException.
        return Double.parseDouble(supplyString());
    }

    @SuppressWarnings("unchecked")
    public List<String> supplyStringList()
    {
        return (List<String>) values.next();
    }
}
