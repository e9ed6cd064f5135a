/*
 * Helpers for a host program: write an updater config once, then hand control to the updater jar
 * in a separate JVM and exit.
 */
package updater.util;

import java.io.File;
import java.io.IOException;

import updater.UpdaterConfig;
import updater.implementations.UpdatersImpl;

public class UpdaterApi {
	
	public static void initializeIndexFile(File indexFile, File programRoot, String indexId, UpdatersImpl.Implementations implementation) throws IOException {
		// An existing index file is left untouched, so the id and root directory are set only on
		// the first call.
		if (indexFile.exists())
			return;
		
		UpdaterConfig config = UpdatersImpl.createConfig(indexFile, implementation);
		config.setIndexFileId(indexId);
		config.setProgramRootDirectory(programRoot);
		
		config.save();
	}
	
	
	public static void runUpdater(File updaterJar, File indexFile) throws IOException {
		String[] cmd = {"java", "-jar", updaterJar.getAbsolutePath(), "update", indexFile.getAbsolutePath(), "--gui"};
		// The child process is not waited for; System.exit follows immediately.
		Runtime.getRuntime().exec(cmd);
		System.exit(0);
	}
	
	public static void runUpdaterAndExecute(File updaterJar, File indexFile, String after, String lang) throws IOException {
		String[] cmd = {"java", "-jar", updaterJar.getAbsolutePath(), "update", indexFile.getAbsolutePath(), "--gui", "--after", after, "--lang", lang};
		Runtime.getRuntime().exec(cmd);
		System.exit(0);
	}
	
	
	

}
