package com.wx.action.cmd;

import com.wx.action.IoAction;
import com.wx.action.arg.ArgumentsSupplier;
import com.wx.console.UserConsoleInterface;
import com.wx.console.system.SystemConsole;
import com.wx.grammar.ParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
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
     * In a description: [--flag], [--option <value>], <value> or <values>... for all the rest.
     */
    private static final Pattern PARAMETER = Pattern.compile("\\[(--[\\w-]+)(?: <([^>]+)>)?\\]|<([^>]+)>(\\.\\.\\.)?");
    /**
     * In a typed line: a word, or words within double quotes.
     */
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private final Map<String, Command> commands;
    private final UserConsoleInterface in;

    private CommandContext(Map<String, Command> commands, UserConsoleInterface in)
    {
        this.commands = commands;
        this.in = in;
    }

    /**
     * With arguments, runs that one command; with none, runs each typed line as a command until input ends.
     */
    public void runOrExecute(String[] args) throws IOException, ParseException
    {
        if (args.length > 0)
        {
            execute(args);
            return;
        }
        SystemConsole console = in.getConsole();
        console.print(in.getGreeting());
        String line;
        while (true)
        {
            console.print(in.getPrompt());
            if ((line = console.readLine()) == null)
            {
                return;
            }
            List<String> tokens = new ArrayList<>();
            Matcher matcher = TOKEN.matcher(line);
            while (matcher.find())
            {
                tokens.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
            }
            try
            {
                if (!tokens.isEmpty())
                {
                    execute(tokens.toArray(new String[0]));
                }
            }
            catch (ParseException | IOException | RuntimeException e)
            {
                console.println(e.getMessage());
            }
        }
    }

    private void execute(String[] args) throws IOException, ParseException
    {
        Command command = commands.get(args[0]);
        if (command == null)
        {
            throw new ParseException("Unknown command: " + args[0]);
        }
        command.action.executeIo(in, new ArgumentsSupplier(command.parse(Arrays.copyOfRange(args, 1, args.length))));
    }

    private record Parameter(String option, String name, boolean list)
    {
    }

    private static class Command
    {

        private final String usage;
        private final String help;
        private final List<Parameter> parameters;
        private IoAction action;

        private Command(String usage, String help, List<Parameter> parameters)
        {
            this.usage = usage;
            this.help = help;
            this.parameters = parameters;
        }

        /**
         * @return a value for each parameter, in its order: a flag is true or false, an absent option null
         */
        private List<Object> parse(String[] args) throws ParseException
        {
            Object[] values = new Object[parameters.size()];
            Deque<String> positional = new ArrayDeque<>();
            for (int i = 0; i < args.length; i++)
            {
                int p = indexOfOption(args[i]);
                if (p < 0)
                {
                    positional.add(args[i]);
                }
                else if (parameters.get(p).name() == null)
                {
                    values[p] = true;
                }
                else if (++i < args.length)
                {
                    values[p] = args[i];
                }
                else
                {
                    throw new ParseException("Missing value of " + args[i - 1] + " in: " + usage);
                }
            }
            for (int p = 0; p < values.length; p++)
            {
                Parameter parameter = parameters.get(p);
                if (parameter.option() != null)
                {
                    values[p] = values[p] == null && parameter.name() == null ? Boolean.FALSE : values[p];
                }
                else if (parameter.list())
                {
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

        private int indexOfOption(String arg)
        {
            for (int p = 0; p < parameters.size(); p++)
            {
                if (arg.equals(parameters.get(p).option()))
                {
                    return p;
                }
            }
            return -1;
        }
    }

    public static class Builder
    {

        private final Map<String, Command> commands = new LinkedHashMap<>();

        /**
         * Reads one command a line: its name, its arguments in the order its action reads them, " : " and its help.
         * Blank lines and lines starting with # are skipped.
         */
        public Builder loadDescriptionsFrom(String resource) throws IOException, ParseException
        {
            InputStream stream = CommandContext.class.getResourceAsStream(resource);
            if (stream == null)
            {
                throw new IOException("Missing resource " + resource);
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)))
            {
                String line;
                while ((line = reader.readLine()) != null)
                {
                    if (!line.isBlank() && !line.startsWith("#"))
                    {
                        describe(line);
                    }
                }
            }
            return this;
        }

        private void describe(String line) throws ParseException
        {
            int separator = line.indexOf(" : ");
            if (separator < 0)
            {
                throw new ParseException("No help in the description: " + line);
            }
            String usage = line.substring(0, separator).trim();
            String[] nameAndArguments = usage.split("\\s+", 2);
            String arguments = nameAndArguments.length > 1 ? nameAndArguments[1] : "";
            if (!PARAMETER.matcher(arguments).replaceAll("").isBlank())
            {
                throw new ParseException("Bad arguments in the description: " + line);
            }
            List<Parameter> parameters = new ArrayList<>();
            Matcher matcher = PARAMETER.matcher(arguments);
            while (matcher.find())
            {
                String option = matcher.group(1);
                parameters.add(new Parameter(option, option != null ? matcher.group(2) : matcher.group(3), matcher.group(4) != null));
            }
            commands.put(nameAndArguments[0], new Command(usage, line.substring(separator + 3).trim(), parameters));
        }

        public Builder attachAction(String name, IoAction action) throws ParseException
        {
            Command command = commands.get(name);
            if (command == null)
            {
                throw new ParseException("No description of the command " + name);
            }
            command.action = action;
            return this;
        }

        /**
         * Adds the command help, which lists the commands with their descriptions.
         */
        public Builder addHelpCommand() throws ParseException
        {
            describe("help : Lists the commands with their descriptions.");
            return attachAction("help", (in, args) -> commands.values().forEach(command -> {
                in.getConsole().println(command.usage);
                in.getConsole().println("    " + command.help);
            }));
        }

        public CommandContext build(UserConsoleInterface in)
        {
            return new CommandContext(commands, in);
        }
    }
}
