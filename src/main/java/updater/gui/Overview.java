/*
 * Drives the update window. setArguments takes the updater and the after-command and starts a
 * background check, whose result decides whether the update button is shown. Both updater.load and
 * updater.update run on new threads, and each widget change they cause is posted to the FX thread
 * through Platform.runLater. setContext must run before setArguments, because the check reads the
 * bundle at once. exit closes all stages and runs the after-command only after an update has
 * finished.
 */
package updater.gui;

import com.wx.fx.gui.window.StageController;
import com.wx.fx.gui.window.StageManager;
import com.wx.properties.PropertiesManager;
import com.wx.util.Format;
import com.wx.util.log.LogHelper;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.stage.Stage;

import updater.Updater;

public class Overview implements StageController {
	
	private static final long PROGRESS_INTERVAL = 0x10000;
	
	private static final Logger LOG = LogHelper.getLogger(Overview.class);

	@FXML
	private Label statusLabel;
	@FXML
	private Button updateButton;
	@FXML
	private ProgressIndicator progressIndicator;
	@FXML
	private ProgressBar progressBar;
	
	private PropertiesManager bundle;
	private Updater updater;
	private String afterCmd;
	
	/**
	 * Written by the update thread and read by exit on the FX thread, hence volatile.
	 */
	private volatile boolean updateSuccessful;
	
	

	@Override
	public void setContext(Stage stage, PropertiesManager bundle) {
		this.bundle = bundle;
	}

	@Override
	public void setArguments(Object... args) {
		updater = (Updater) args[0];
		afterCmd = (String) args[1];
		checkUpdates();		
	}
	
	public void doUpdate() {
		statusLabel.setText(bundle.getString("update_running"));
		updateButton.setVisible(false);
		progressBar.setVisible(true);
		
		// The updater may report progress from its own thread, so each value is forwarded to the
		// bar through runLater.
		Consumer<Double> guiProgress = p -> Platform.runLater(() -> progressBar.setProgress(p));		
		
		// The update runs on a plain thread to keep the window responsive. An IOException is shown
		// and leaves updateSuccessful false.
		new Thread(() -> {
			try {
				updater.update(guiProgress);
				updateSuccessful = true;
				Platform.runLater(() -> {
					statusLabel.setText(bundle.getString("update_successful"));
					progressBar.setVisible(false);	
				});
			} catch (IOException e) {
				e.printStackTrace();
				Platform.runLater(() -> {
					statusLabel.setText(bundle.getString("update_failed"));
					progressBar.setVisible(false);
				});
			}
		}).start();
	}
	
	private void checkUpdates() {
		progressIndicator.setVisible(true);
		statusLabel.setText(bundle.getString("checking_updates"));
		new Thread(() -> {
			try {
				updater.load();
				Platform.runLater(this::updaterLoaded);
			} catch (IOException e) {
				Platform.runLater(() -> {
					progressIndicator.setVisible(false);
					statusLabel.setText(bundle.getString("check_failed"));
				});
			}
		}).start();
	}
	
	/**
	 * Runs on the FX thread after a successful load; an available update shows its version and
	 * formatted size, otherwise the current version is shown.
	 */
	private void updaterLoaded() {
		progressIndicator.setVisible(false);
		if (updater.isUpdateAvailable()) {
			updateButton.setVisible(true);
			String updateSize = Format.formatSize(updater.getUpdateSize());
			statusLabel.setText(bundle.getString("update_available", updater.getUpdateVersion(), updateSize));
		} else {
			statusLabel.setText(bundle.getString("up_to_date", updater.getCurrentVersion()));
		}		
	}
	
	public void exit() {
		StageManager.closeAll();
		// A failed or never-started update leaves the flag false, so the command is not run;
		// Runtime.exec splits the string on whitespace into the program and its arguments.
		if (updateSuccessful && afterCmd != null) {
			try {
				LOG.finest("Executing: " + afterCmd);
				Runtime.getRuntime().exec(afterCmd);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
