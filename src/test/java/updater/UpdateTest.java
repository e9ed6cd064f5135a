/*
 * Runs update without the window against remote indexes in the download server's folder, then
 * checks the files installed under dir/root and the local index. The cases cover a first install,
 * an update that replaces a newer file and deletes a removed one, a checksum mismatch, a target
 * that cannot be replaced, and config files that lack their file or keys.
 */
package updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static updater.Fixtures.localIndex;
import static updater.Fixtures.publish;
import static updater.Fixtures.remoteIndex;
import static updater.Fixtures.run;

import com.wx.properties.page.ResourcePage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateTest {
	
	@TempDir
	File dir;
	
	private String content( String path ) throws IOException {
		return Files.readString(new File(dir, "root/" + path).toPath());
	}
	
	@Test
	void updateInstallsWhatIsNewerAndRemovesWhatIsGone() throws Exception {
		UpdaterConfig remote = remoteIndex("index");
		publish(remote, "a.txt", "one", 1);
		// This file's path has a folder, so installing must also create lib under the root.
		publish(remote, "lib/big.bin", "x".repeat(100_000), 1);
		publish(remote, "gone.txt", "old", 1);
		File local = localIndex(dir, "index");
		run("", "update", local.getPath());
		
		assertEquals("one", content("a.txt"));
		assertEquals(100_000, content("lib/big.bin").length());
		assertEquals("old", content("gone.txt"));
		// Nothing remote is newer than what is installed, so the second run prints only this line.
		assertEquals("Already up-to-date\n", run("", "update", local.getPath()));
		
		publish(remote, "a.txt", "two", 1.1);
		remote.removeFile("gone.txt");
		remote.save();
		run("", "update", local.getPath());
		
		assertEquals("two", content("a.txt"));
		assertFalse(new File(dir, "root/gone.txt").exists());
		UpdaterConfig installed = new UpdaterConfig(ResourcePage.builder().fromFile(local).load());
		assertFalse(installed.exists("gone.txt"));
		assertEquals(1.1, installed.getFile("a.txt").getVersion());
	}
	
	@Test
	void aFileThatDoesNotMatchItsChecksumInstallsNothing() throws Exception {
		UpdaterConfig remote = remoteIndex("bad-index");
		publish(remote, "good.txt", "good", 1);
		publish(remote, "bad.txt", "right", 1);
		// The served bytes change after the checksum was taken. Both texts are five bytes long, so
		// only the checksum can tell them apart.
		Files.writeString(new File(Fixtures.www, "bad.txt").toPath(), "wrong");
		
		assertThrows(IOException.class, () -> run("", "update", localIndex(dir, "bad-index").getPath()));
		// Neither good.txt nor the root folder appears, so every file is checked before anything
		// is placed in the root.
		assertFalse(new File(dir, "root").exists());
	}
	
	@Test
	void aFileThatCannotBeMovedInPlaceFailsTheUpdate() throws Exception {
		publish(remoteIndex("blocked-index"), "blocked.txt", "new", 1);
		// A non-empty folder already holds the target path, so the downloaded file cannot take its
		// place.
		new File(dir, "root/blocked.txt/in-the-way").mkdirs();
		
		assertThrows(IOException.class, () -> run("", "update", localIndex(dir, "blocked-index").getPath()));
	}
	
	@Test
	void missingConfigAndKeysFail() throws Exception {
		File local = new File(dir, "local");
		IllegalArgumentException noConfig = assertThrows(IllegalArgumentException.class, () -> run("", "update", local.getPath()));
		assertEquals("Config file does not exist", noConfig.getMessage());
		
		Files.writeString(local.toPath(), "program_root=root\n");
		IllegalArgumentException noClass = assertThrows(IllegalArgumentException.class, () -> run("", "update", local.getPath()));
		assertEquals("Missing key: updater.class", noClass.getMessage());
		
		Files.writeString(local.toPath(), "updater.class=DRIVE\nprogram_root=root\n");
		IOException noIndex = assertThrows(IOException.class, () -> run("", "update", local.getPath()));
		assertEquals("Missing index key", noIndex.getMessage());
		// A folder given as the config fails with the window as well; the preemptive timeout turns
		// a hang into a failure after 20 seconds.
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> assertThrows(RuntimeException.class, () -> run("", "update", dir.getPath(), "--gui")));
		
		localIndex(dir, "index");
		// The existing local index is left as it was, with no index key added.
		assertEquals("updater.class=DRIVE\nprogram_root=root\n", Files.readString(local.toPath()));
	}
	
}
