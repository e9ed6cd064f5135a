/*
 * Checks that the command given with --after does not run when the window is left without an
 * update having taken place.
 */
package updater;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static updater.Fixtures.find;
import static updater.Fixtures.localIndex;
import static updater.Fixtures.remoteIndex;
import static updater.Fixtures.startWindow;

import java.io.File;

import javafx.application.Platform;
import javafx.scene.control.Button;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AfterCommandTest {
	
	@Test
	void theAfterCommandRunsOnlyAfterAnUpdate( @TempDir File dir ) throws Exception {
		remoteIndex("empty-index").save();
		File done = new File(dir, "done");
		// The command would create the file done, so its absence shows the command never ran.
		Thread window = startWindow("update", localIndex(dir, "empty-index").getPath(), "--gui", "--after", "touch " + done);
		
		find("#statusLabel", "-1");
		Button exit = find("#exitButton", "");
		// The button is fired on the JavaFX application thread, where controls must be used.
		Platform.runLater(exit::fire);
		// Waits up to ten seconds for the window's thread to end.
		window.join(10000);
		// A short extra wait so that a command started at exit would have had time to create the
		// file.
		Thread.sleep(500);
		
		assertFalse(done.exists());
	}
	
}
