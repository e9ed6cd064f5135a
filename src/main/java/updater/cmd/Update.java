/*
 * Runs an update in one of two ways. With the GUI flag it starts the graphical App with the config
 * path, after-command and language. Otherwise it works on the console: it loads both indexes
 * through the updater built from the config file, updates when something is newer and prints
 * progress.
 */
package updater.cmd;

import com.wx.action.IoAction;
import com.wx.action.arg.ArgumentsSupplier;
import com.wx.console.UserConsoleInterface;
import com.wx.util.Format;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import updater.Updater;
import updater.gui.App;
import updater.implementations.UpdatersImpl;

public class Update implements IoAction {
	
	
	@Override
	public void executeIo( UserConsoleInterface in, ArgumentsSupplier args ) throws IOException {
		File configFile = new File(args.supplyString());
		boolean loadGui = args.supplyBoolean();
		String afterCmd = args.supplyString();
		String lang = args.supplyString();
		
		// Checked first so that neither the GUI nor the console path starts without a config file.
		if ( ! configFile.exists() ) {
			throw new IllegalArgumentException("Config file does not exist");
		}
		
		if ( loadGui ) {
			App.main(configFile.getAbsolutePath(), afterCmd, lang);
		} else {
			Updater updater = UpdatersImpl.loadFromConfigFile(configFile);
			updater.load();
			if ( updater.isUpdateAvailable() ) {
				updater.update(getProgressConsumer(in));
				// Ends the line of progress output printed by the consumer.
				in.getConsole().println();
			} else {
				in.getConsole().println("Already up-to-date");
			}
		}
		
		
	}
	
	
	/**
	 * When carriage return is supported, each call rewrites the percentage in place; otherwise
	 * each call prints one more dot.
	 */
	private Consumer<Double> getProgressConsumer( UserConsoleInterface in ) {
		if ( in.getConsole().carriageReturnSupported() ) {
			return p -> {
				in.getConsole().carriageReturn();
				in.getConsole().print(Format.formatPercentage(p));
			};
		} else {
			return p -> in.getConsole().print('.');
		}
	}
	
	
}
