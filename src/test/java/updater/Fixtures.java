/*
 * Helpers shared by the tests. A static initializer launches the download server in a separate JVM
 * and sets updater.url.prefix to its address, so it runs before any test can start an updater.
 * Remote indexes and published files are flat files in www, which the server reads again on every
 * request, while local indexes are made in each test's folder. run drives Main to completion
 * through swapped standard streams. startWindow runs Main on its own thread, and find polls that
 * window's nodes from the JavaFX thread.
 */
package updater;

import com.wx.io.file.FileUtil;
import com.wx.properties.page.ResourcePage;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.stage.Window;

import updater.implementations.UpdatersImpl;
import updater.util.FileInfo;
import updater.util.UpdaterApi;

/**
 * Runs the program as a user does: its commands, the stand-in download server of stubs/, and its window.
 */
class Fixtures {
	
	/**
	 * The folder of the stand-in download server, started before any updater is made.
	 */
	static final File www;
	
	static {
		try {
			www = Files.createTempDirectory("www").toFile();
			// Port 0 lets the server take a free port, which is known only from the line it
			// prints.
			Process server = new ProcessBuilder("java", "stubs/DownloadServer.java", "0", www.getPath()).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			// readLine blocks until the server prints its address, which it does after start, so
			// the prefix is set only once requests can be answered.
			String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			System.setProperty("updater.url.prefix", line.substring(line.indexOf("http")));
		} catch ( IOException e ) {
			throw new ExceptionInInitializerError(e);
		}
	}
	
	/**
	 * Runs Main with the typed input, and returns what it printed.
	 */
	static String run( String input, String... args ) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		System.setOut(new PrintStream(printed, true));
		try {
			Main.main(args);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}
	
	/**
	 * @return the remote index of that id, served by the stand-in
	 */
	static UpdaterConfig remoteIndex( String id ) throws IOException {
		return new UpdaterConfig(ResourcePage.builder().fromFile(new File(www, id)).loadOrCreate());
	}
	
	static void publish( UpdaterConfig index, String path, String content, double version ) throws IOException {
		// Slashes become underscores so every file sits directly in www: lib/big.bin is served as
		// /lib_big.bin.
		File file = new File(www, path.replace('/', '_'));
		Files.writeString(file.toPath(), content);
		// Size and checksum come from the bytes just written, so changing the served file
		// afterwards makes them disagree with the index.
		index.setFile(new FileInfo(file.getName(), path, file.length(), 0, FileUtil.checkSum(file), version));
		index.save();
	}
	
	/**
	 * @return a local index, made as a program makes it, for the program root dir/root
	 */
	static File localIndex( File dir, String indexId ) throws IOException {
		File local = new File(dir, "local");
		UpdaterApi.initializeIndexFile(local, new File(dir, "root"), indexId, UpdatersImpl.Implementations.DRIVE);
		return local;
	}
	
	static Thread startWindow( String... args ) {
		// Exceptions are rethrown on this thread, so they reach its uncaught handler, not the
		// calling test.
		Thread thread = new Thread(() -> {
			try {
				Main.main(args);
			} catch ( Exception e ) {
				throw new IllegalStateException(e);
			}
		});
		thread.start();
		return thread;
	}
	
	/**
	 * @return the node of the window, once found within ten seconds with text that contains the given one
	 */
	static <T extends Node> T find( String id, String text ) throws Exception {
		for ( int i = 0; i < 100; i++, Thread.sleep(100) ) {
			try {
				// Scene lookups run on the JavaFX thread. Before a window exists, get(0) throws,
				// and a missing node gives null; both are caught below and retried, and each try
				// may also wait up to a second.
				FutureTask<T> task = new FutureTask<>(() -> (T) Window.getWindows().get(0).getScene().lookup(id));
				Platform.runLater(task);
				T node = task.get(1, TimeUnit.SECONDS);
				// Matches on toString, which for labelled controls includes their text; an empty
				// text matches any node that is found.
				if ( node.toString().contains(text) ) {
					return node;
				}
			} catch ( Exception e ) {
				// no window yet
			}
		}
		throw new AssertionError("No " + id + " with: " + text);
	}
	
}
