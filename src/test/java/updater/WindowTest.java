/*
 * Drives the update flow through the window in French. The remote index offers app.txt at version
 * 2.5; the test presses update and then exit, and expects the file to be installed and the --after
 * command to have run.
 */
package updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static updater.Fixtures.find;
import static updater.Fixtures.localIndex;
import static updater.Fixtures.publish;
import static updater.Fixtures.remoteIndex;
import static updater.Fixtures.startWindow;

import java.io.File;
import java.nio.file.Files;

import javafx.application.Platform;
import javafx.scene.control.Button;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The window, as `update <config> --gui` opens it; JavaFX starts once a JVM, so the other window test has a class of
 * its own.
 */
class WindowTest {
	
	@Test
	void windowUpdatesThenRunsTheAfterCommandOnExit( @TempDir File dir ) throws Exception {
		UpdaterConfig remote = remoteIndex("index");
		publish(remote, "app.txt", "new", 2.5);
		File done = new File(dir, "done");
		Thread window = startWindow("update", localIndex(dir, "index").getPath(), "--gui", "--after", "touch " + done, "--lang", "fr");
		
		// French formats 2.5 as 2,5, and 3 B is the size of "new".
		find("#statusLabel", "La version 2,5 est disponible (3 B).");
		Button update = find("#updateButton", "Mettre à jour");
		Platform.runLater(update::fire);
		find("#statusLabel", "La mise à jour a réussi.");
		Button exit = find("#exitButton", "Quitter");
		Platform.runLater(exit::fire);
		window.join(10000);
		
		assertEquals("new", Files.readString(new File(dir, "root/app.txt").toPath()));
		// The file made by the after command is polled for up to five seconds, 50 tries 100 ms
		// apart.
		for ( int i = 0; i < 50 && ! done.exists(); i++ ) {
			Thread.sleep(100);
		}
		assertTrue(done.exists());
	}
	
}
