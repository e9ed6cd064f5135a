/*
 * Holds the console together with the greeting, printed once before the typed loop starts, and the
 * prompt, printed before each line is read. CommandContext reads all three, and every action is
 * given this object to reach the console.
 */
package com.wx.console;

import com.wx.console.system.SystemConsole;

/**
 * The console that commands are typed at, with the greeting shown once and the prompt shown before each
 * typed command.
 */
public class UserConsoleInterface
{

    private final SystemConsole console;
    private final String greeting;
    private final String prompt;

    public UserConsoleInterface(SystemConsole console, String greeting, String prompt)
    {
        this.console = console;
        this.greeting = greeting;
        this.prompt = prompt;
    }

    public SystemConsole getConsole()
    {
        return console;
    }

    public String getGreeting()
    {
        return greeting;
    }

    public String getPrompt()
    {
        return prompt;
    }
}
