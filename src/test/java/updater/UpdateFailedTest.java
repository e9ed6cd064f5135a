/*
 * Publishes a remote index entry whose served name, unserved, has no file on the download server.
 * The window therefore offers version 1, but the download gets a 404 and the status reports the
 * failure.
 */
package updater;

import static updater.Fixtures.find;
import static updater.Fixtures.localIndex;
import static updater.Fixtures.remoteIndex;
import static updater.Fixtures.startWindow;

import java.io.File;

import javafx.application.Platform;
import javafx.scene.control.Button;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import updater.util.FileInfo;

class UpdateFailedTest {
	
	@Test
	void aDownloadThatFailsIsShown( @TempDir File dir ) throws Exception {
		UpdaterConfig remote = remoteIndex("unserved-index");
		remote.setFile(new FileInfo("unserved", "app.txt", 3, 0, null, 1));
		remote.save();
		startWindow("update", localIndex(dir, "unserved-index").getPath(), "--gui");
		
		find("#statusLabel", "Version 1 is available");
		Button update = find("#updateButton", "");
		// fire runs on the JavaFX thread, as controls require.
		Platform.runLater(update::fire);
		find("#statusLabel", "The update failed.");
	}
	
}
