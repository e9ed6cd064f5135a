/*
 * Turns command descriptions read from a resource into Command records and pairs each with an
 * IoAction. It then runs commands either from the program's arguments or from lines typed at the
 * console. The Builder must load descriptions before attaching actions, because attachAction
 * rejects names that have no description. build hands the builder's own maps to the context, so
 * later changes to the builder show in the context too. Each run looks up the command by its first
 * token and parses the remaining tokens against the parameter list into ordered values. It passes
 * these to the action through an ArgumentsSupplier.
 */
package com.wx.action.cmd;

import com.wx.action.IoAction;
import com.wx.action.arg.ArgumentsSupplier;
import com.wx.console.UserConsoleInterface;
import com.wx.grammar.ParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the commands described in a resource, each with its attached action.
 */
public class CommandContext
{

    /**
     * In a description: [--flag], [--option <value>], <value>, or <values>... for all the rest.
     */
    private static final Pattern PARAMETER = Pattern.compile("\\[(--[\\w-]+)(?: <([^>]+)>)?\\]|<([^>]+)>(\\.\\.\\.)?");
    /**
     * In a typed line: a word, or words within double quotes.
     */
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private final Map<String, Command> commands;
    private final Map<String, IoAction> actions;
    private final UserConsoleInterface in;

    private CommandContext(Builder builder, UserConsoleInterface in)
    {
        this.commands = builder.commands;
        this.actions = builder.actions;
        this.in = in;
    }

    /**
     * With arguments, runs that one command; with none, runs each typed line as a command until input ends.
     */
    public void runOrExecute(String[] args) throws IOException, ParseException
    {
        // With program arguments, a ParseException or IOException reaches the caller. In the typed
        // loop, each failure is printed and the loop goes on.
        if (args.length > 0)
        {
            execute(Arrays.asList(args));
            return;
        }
        in.getConsole().print(in.getGreeting());
        String line;
        while (true)
        {
            in.getConsole().print(in.getPrompt());
            // A null line means standard input has ended, as when a pipe closes, and it is the
            // only way out of the loop.
            if ((line = in.getConsole().readLine()) == null)
            {
                return;
            }
            // Quotes are stripped, so `add "my file" x` gives [add, my file, x]. An empty pair ""
            // still gives an empty token, because group 1 then matches the empty string rather
            // than being null.
            List<String> tokens = new ArrayList<>();
            Matcher matcher = TOKEN.matcher(line);
            while (matcher.find())
            {
                tokens.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
            }
            try
            {
                // A blank line yields no tokens and simply shows the prompt again.
                if (!tokens.isEmpty())
                {
                    execute(tokens);
                }
            }
            catch (ParseException | IOException | RuntimeException e)
            {
                in.getConsole().println(e.getMessage());
            }
        }
    }

    private void execute(List<String> args) throws IOException, ParseException
    {
        // The lookup is exact and case-sensitive on the first token.
        Command command = commands.get(args.get(0));
        if (command == null)
        {
            throw new ParseException("Unknown command: " + args.get(0));
        }
        // Only the tokens after the name are parsed; subList is a view of the same list.
        actions.get(args.get(0)).executeIo(in, new ArgumentsSupplier(command.parse(args.subList(1, args.size()))));
    }

    /**
     * A [--flag] has no name, an [--option <name>] both, a <name> or <name>... (a list) no option.
     */
    private record Parameter(String option, String name, boolean list)
    {
    }

    /**
     * usage is the trimmed text before " : ", help the text after it, and parameters keep the
     * description's order.
     */
    private record Command(String usage, String help, List<Parameter> parameters)
    {

        /**
         * @return a value for each parameter, in its order: a flag is true or false, an absent option null
         */
        private List<Object> parse(List<String> args) throws ParseException
        {
            // Values line up with parameters by index. Options and flags are filled in the first
            // pass, positional parameters in the second.
            Object[] values = new Object[parameters.size()];
            LinkedList<String> positional = new LinkedList<>();
            for (int i = 0; i < args.size(); i++)
            {
                int p = 0;
                // Positional parameters have a null option, and equals(null) is false, so only
                // flags and options can match a token. An unknown "--x" therefore falls through as
                // a positional value.
                while (p < values.length && !args.get(i).equals(parameters.get(p).option()))
                {
                    p++;
                }
                if (p == values.length)
                {
                    positional.add(args.get(i));
                }
                else if (parameters.get(p).name() == null)
                {
                    values[p] = true;
                }
                else if (++i < args.size())
                {
                    values[p] = args.get(i);
                }
                else
                {
                    // i has already been moved past the end, so i - 1 is the option that lacks its
                    // value.
                    throw new ParseException("Missing value of " + args.get(i - 1) + " in: " + usage);
                }
            }
            // Positional parameters take queued tokens in order, and a list takes every token
            // still queued. A required parameter after a list is therefore always missing. For
            // `copy <from> <to>`, the input `a b c` gives from=a and to=b, then fails with "Too
            // many arguments [c]".
            for (int p = 0; p < values.length; p++)
            {
                Parameter parameter = parameters.get(p);
                if (parameter.option() != null)
                {
                    // An absent flag becomes FALSE, while an absent option stays null.
                    values[p] = values[p] == null && parameter.name() == null ? Boolean.FALSE : values[p];
                }
                else if (parameter.list())
                {
                    // The tokens are copied before clear, which would otherwise empty the list
                    // just stored.
                    values[p] = new ArrayList<>(positional);
                    positional.clear();
                }
                else if (positional.isEmpty())
                {
                    throw new ParseException("Missing argument <" + parameter.name() + "> in: " + usage);
                }
                else
                {
                    values[p] = positional.poll();
                }
            }
            if (!positional.isEmpty())
            {
                throw new ParseException("Too many arguments " + positional + " for: " + usage);
            }
            return Arrays.asList(values);
        }
    }

    public static class Builder
    {

        /**
         * LinkedHashMap keeps description order, so help lists commands in file order. Describing
         * a name again replaces it but keeps its first place.
         */
        private final Map<String, Command> commands = new LinkedHashMap<>();
        private final Map<String, IoAction> actions = new LinkedHashMap<>();

        /**
         * Reads one command a line: its name, its arguments in the order its action reads them, " : " and its help.
         * Blank lines and lines starting with # are skipped.
         */
        public Builder loadDescriptionsFrom(String resource) throws IOException, ParseException
        {
            // Class.getResourceAsStream resolves a name without a leading '/' relative to this
            // class's package.
            InputStream stream = CommandContext.class.getResourceAsStream(resource);
            if (stream == null)
            {
                throw new IOException("Missing resource " + resource);
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream)))
            {
                // All lines are read first. A malformed line throws and stops loading, leaving the
                // lines before it already described. The reader uses the platform's default
                // charset.
                for (String line : reader.lines().filter(l -> !l.isBlank() && !l.startsWith("#")).toList())
                {
                    describe(line);
                }
            }
            return this;
        }

        private void describe(String line) throws ParseException
        {
            // Only the first " : " splits, so the help text may itself contain " : ".
            String[] usageAndHelp = line.split(" : ", 2);
            // The added space makes split always give two parts: "help" becomes ["help", ""].
            String[] nameAndArguments = (usageAndHelp[0].trim() + " ").split(" ", 2);
            // The argument text must consist only of parameter patterns and spaces. "copy <a> b :
            // ..." leaves "b" behind and is rejected, as is any line without " : ".
            if (usageAndHelp.length < 2 || !PARAMETER.matcher(nameAndArguments[1]).replaceAll("").isBlank())
            {
                throw new ParseException("Not a command description: " + line);
            }
            List<Parameter> parameters = new ArrayList<>();
            Matcher matcher = PARAMETER.matcher(nameAndArguments[1]);
            while (matcher.find())
            {
                String option = matcher.group(1);
                // Groups: 1 is the option, 2 the option's value name (null for a flag), 3 a
                // positional name, 4 the "..." that marks a list.
                parameters.add(new Parameter(option, option != null ? matcher.group(2) : matcher.group(3), matcher.group(4) != null));
            }
            commands.put(nameAndArguments[0], new Command(usageAndHelp[0].trim(), usageAndHelp[1].trim(), parameters));
        }

        public Builder attachAction(String name, IoAction action) throws ParseException
        {
            // Attaching the same name again replaces its action.
            if (!commands.containsKey(name))
            {
                throw new ParseException("No description of the command " + name);
            }
            actions.put(name, action);
            return this;
        }

        /**
         * Adds the command help, which lists the commands with their descriptions.
         */
        public Builder addHelpCommand() throws ParseException
        {
            // The description is added first so that attachAction's check passes. The action reads
            // commands when it runs, so commands described later are listed too, help among them.
            describe("help : Lists the commands with their descriptions.");
            return attachAction("help", (in, args) -> commands.values().forEach(command -> {
                in.getConsole().println(command.usage());
                in.getConsole().println("    " + command.help());
            }));
        }

        /**
         * The context keeps the builder's maps themselves rather than copies.
         */
        public CommandContext build(UserConsoleInterface in)
        {
            return new CommandContext(this, in);
        }
    }
}
