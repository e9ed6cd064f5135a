/*
 * Entry point of the command-line tool. It sends log records of every level to the console and
 * binds the "server" and "update" commands, whose descriptions are read from the /Commands.sp
 * resource, plus a help command to a system console. It then hands the process arguments to that
 * command context.
 */
package updater;

import com.wx.action.cmd.CommandContext;
import com.wx.console.UserConsoleInterface;
import com.wx.console.system.SystemConsole;
import com.wx.grammar.ParseException;
import com.wx.util.log.LogHelper;

import java.io.IOException;
import java.util.logging.Level;

import updater.cmd.ServerCreate;
import updater.cmd.Update;

public class Main {

	public static void main( String[] args ) throws IOException, ParseException {
		
		LogHelper.setupLogger(LogHelper.consoleHandlerShort(Level.ALL));
		
		UserConsoleInterface in = new UserConsoleInterface(new SystemConsole(), "", "");
		
		CommandContext context = new CommandContext.Builder()
				.loadDescriptionsFrom("/Commands.sp")
				.attachAction("server", new ServerCreate())
				.attachAction("update", new Update())
				.addHelpCommand()
				.build(in);
		
		context.runOrExecute(args);
		
		
	}
	
}
