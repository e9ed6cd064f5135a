/*
 * Exercises Main's command line through run: the server command, which writes an index of files
 * with ids and versions, help, and commands typed on standard input when no arguments are given.
 * The last test parses update argument lines against the bundled /Commands.sp grammar, with a
 * recording action in place of the real one, so it checks option parsing alone.
 */
package updater;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static updater.Fixtures.run;

import com.wx.action.cmd.CommandContext;
import com.wx.console.UserConsoleInterface;
import com.wx.console.system.SystemConsole;
import com.wx.grammar.ParseException;
import com.wx.io.file.FileUtil;
import com.wx.properties.page.ResourcePage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import updater.util.FileInfo;

class MainTest {
	
	@TempDir
	File dir;
	
	private File write( String name, String content ) throws Exception {
		File file = new File(dir, name);
		// Parent folders are made so nested names such as lib/b.bin can be written.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), content);
		return file;
	}
	
	private UpdaterConfig read( File index ) throws Exception {
		return new UpdaterConfig(ResourcePage.builder().fromFile(index).load());
	}
	
	@Test
	void serverListsNewFilesAndBumpsTheVersionOfNewerOnes() throws Exception {
		File a = write("a.txt", "one"), b = write("lib/b.bin", "two"), index = new File(dir, "index");
		// Arguments after the increment come in file and id pairs; a lone file with no id fails
		// with Missing id below.
		String[] args = {"server", index.getPath(), "1.0", "0.1", a.getPath(), "a-id", b.getPath(), "b-id"};
		run("", args);
		// The later timestamp marks a as changed, so its entry goes from 1.0 to 1.0 + 0.1 = 1.1
		// and its size becomes 7, the bytes of "changed"; b is untouched and keeps 1.0.
		write("a.txt", "changed").setLastModified(a.lastModified() + 10000);
		run("", args);
		
		FileInfo newer = read(index).getFile("a-id"), same = read(index).getFile("b-id");
		assertEquals(1.1, newer.getVersion());
		assertEquals(7, newer.getSize());
		assertArrayEquals(FileUtil.checkSum(a), newer.getHash());
		assertEquals(1.0, same.getVersion());
		assertEquals(b.getPath(), same.getFilePath());
		IllegalArgumentException odd = assertThrows(IllegalArgumentException.class, () -> run("", "server", index.getPath(), "1", "1", "a.txt"));
		assertEquals("Missing id", odd.getMessage());
	}
	
	@Test
	void helpListsTheCommands() throws Exception {
		String printed = run("", "help");
		// Each usage line is followed by its description on a new line, indented by four spaces.
		assertTrue(printed.contains("server <index> <version> <increment> <files>...\n    Creates or updates"), printed);
		assertTrue(printed.contains("update <config> [--gui] [--after <command>] [--lang <language>]\n    Updates"), printed);
	}
	
	@Test
	void typedLinesRunUntilInputEnds() throws Exception {
		File a = write("a.txt", "one"), index = new File(dir, "index");
		// With no arguments, each typed line runs as a command until input ends. The blank line
		// does not end the loop, since the server line after it still runs, and an unknown line is
		// reported by its first word.
		String printed = run("help\nnothing here\n\nserver " + index + " 2 1 " + a + " a-id\n");
		assertTrue(printed.contains("Lists the commands") && printed.contains("Unknown command: nothing"), printed);
		assertEquals(2.0, read(index).getFile("a-id").getVersion());
	}
	
	@Test
	void commandLinesAreReadAgainstCommandsSp() throws Exception {
		List<Object> read = new ArrayList<>();
		CommandContext context = new CommandContext.Builder().loadDescriptionsFrom("/Commands.sp")
				.attachAction("update", (in, args) -> read.addAll(Arrays.asList(args.supplyString(), args.supplyBoolean(), args.supplyString(), args.supplyString())))
				.build(new UserConsoleInterface(new SystemConsole(), "", ""));
		context.runOrExecute(new String[] {"update", "index", "--lang", "fr"});
		// The --after value "run it" is a single argument element, so its space stays inside the
		// string; --gui may also come before the config.
		context.runOrExecute(new String[] {"update", "--gui", "index", "--after", "run it", "--lang", "fr"});
		
		assertEquals(Arrays.asList("index", false, null, "fr", "index", true, "run it", "fr"), read);
		// Rejected: an option with no value, a missing config, and an extra positional argument.
		assertThrows(ParseException.class, () -> context.runOrExecute(new String[] {"update", "index", "--after"}));
		assertThrows(ParseException.class, () -> context.runOrExecute(new String[] {"update", "--gui"}));
		assertThrows(ParseException.class, () -> context.runOrExecute(new String[] {"update", "index", "more"}));
	}
	
}
