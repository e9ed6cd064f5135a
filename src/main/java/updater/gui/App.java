/*
 * Starts the JavaFX updater window from positional arguments: a config file path, an optional
 * command to run after updating, and an optional locale. start loads the updater named by the
 * config file and hands it, with the command, to the stage manager, which opens the one registered
 * stage.
 */
package updater.gui;

import com.wx.fx.Lang;
import com.wx.fx.gui.window.StageInfo;
import com.wx.fx.gui.window.StageManager;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.stream.Stream;

import javafx.application.Application;
import javafx.stage.Stage;

import updater.Updater;
import updater.implementations.UpdatersImpl;

public class App extends Application {
	
	/**
	 * The single stage is non-modal, uses the Overview FXML layout, takes its strings from the
	 * lang bundle and sits in stage group 0.
	 */
	private static enum Stages implements StageInfo {
		
		UPDATER("/updater/gui/Overview.fxml");
		
		private final String location;
		
		private Stages(String location) {
			this.location = location;
		}

		@Override
		public boolean isModal() {
			return false;
		}

		@Override
		public String location() {
			return location;
		}

		@Override
		public String getBundleBase() {
			return "lang";
		}

		@Override
		public int stageGroup() {
			return 0;
		}
		
	}

	public static void main(String...args) {
		// JavaFX drops null arguments, so an absent one is passed as empty to keep the others in place.
		Application.launch(Stream.of(args).map(arg -> arg == null ? "" : arg).toArray(String[]::new));
	}

	@Override
	public void start(Stage primaryStage)  {
		List<String> args = getParameters().getRaw();
		File configFile = new File(args.get(0));
		// Empty strings here are the placeholders main puts in for null arguments, so they count
		// as absent.
		String afterCmd = args.size() > 1 && !args.get(1).isEmpty() ? args.get(1) : null;
				
		String lang = args.size() > 2 && !args.get(2).isEmpty() ? args.get(2) : null;
		if (lang != null)
			Lang.setLocale(lang);
		
		try {
			Updater updater = UpdatersImpl.loadFromConfigFile(configFile);
			StageManager.show(Stages.UPDATER, updater, afterCmd);
		} catch (IOException e) {
			// thrown from start, it closes the toolkit and ends launch with an error
			throw new UncheckedIOException(e);
		}

	}

}
