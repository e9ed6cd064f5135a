/*
 * Defines the one operation a command runs: its work at the console, reading its parsed values
 * from the supplier in order.
 */
package com.wx.action;

import com.wx.action.arg.ArgumentsSupplier;
import com.wx.console.UserConsoleInterface;

import java.io.IOException;

@FunctionalInterface
public interface IoAction
{

    void executeIo(UserConsoleInterface in, ArgumentsSupplier args) throws IOException;
}
