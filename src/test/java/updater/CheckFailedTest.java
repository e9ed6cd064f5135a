/*
 * Opens the window on a local index whose remote id has no file on the download server, and waits
 * for the status label to report the failed check.
 */
package updater;

import static updater.Fixtures.find;
import static updater.Fixtures.localIndex;
import static updater.Fixtures.startWindow;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CheckFailedTest {
	
	@Test
	void aRemoteIndexThatCannotBeFetchedIsShown( @TempDir File dir ) throws Exception {
		startWindow("update", localIndex(dir, "no-such-index").getPath(), "--gui");
		
		find("#statusLabel", "Could not check for updates.");
	}
	
}
