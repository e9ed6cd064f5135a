/*
 * Brings a local program up to the state described by a remote index, using a subclass that
 * fetches content by id through downloadFile(id). load() must run first: it reads the local index
 * file, takes the remote index's id from it, and downloads and parses that index. update() picks
 * the remote entries whose version is newer than the local one and downloads them all into a
 * temporary directory. It checks each download against its remote size and hash, moves the files
 * under the program root, deletes entries the remote index no longer lists, and finally rewrites
 * the local index.
 */
package updater;

import com.wx.io.Accessor;
import com.wx.io.ProgressInputStream;
import com.wx.io.file.FileUtil;
import com.wx.properties.page.InputLink;
import com.wx.properties.page.ResourcePage;
import com.wx.util.Format;
import com.wx.util.log.LogHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import updater.util.FileInfo;
import updater.util.FilesProgress;

public abstract class Updater {
	
	
	private static final Logger LOG = LogHelper.getLogger(Updater.class);
	
	/**
	 * The increments in bytes of the counting inputstream used to track the
	 * progress of the download of files.
	 */
	private static final long PROGRESS_INTERVAL = 1 << 16;
	
	/**
	 * The local index file of the program
	 */
	private final File localIndexFile;
	
	/**
	 * The remote index file present on the remote server
	 */
	private UpdaterConfig remoteIndex;
	
	/**
	 * The local index of the program. 
	 */
	private UpdaterConfig localIndex;
	
	

	public Updater( File localIndexFile) {
		this.localIndexFile = localIndexFile;
	}

	
	
	/**
	 * The remote index is located through the id stored in the local index, so the local one must
	 * be loaded first. The version, size and availability queries need both indexes, so call this
	 * before them.
	 */
	public void load() throws IOException {
		loadLocalIndex();
		loadRemoteIndex();
	}
	
	
	public void update( Consumer<Double> progressConsumer ) throws IOException {
		
		LOG.fine("Updating from " + getCurrentVersion() + " to " + getUpdateVersion());
		
		// Both sets are taken before any file changes, so every later step works from the same
		// view of the two indexes.
		Set<FileInfo> filesToUpdate = filesToUpdate();
		Set<FileInfo> filesToRemove = filesToRemove();
		File tmpDirectory = FileUtil.createTmpDirectory();
		long totalSize = getUpdateSize();
		File programRootDirectory = localIndex.getProgramRootDirectory();
		// A null consumer becomes a no-op, so the progress code below never needs a null check.
		if ( progressConsumer == null ) {
			progressConsumer = p -> {};
		}
		FilesProgress progress = new FilesProgress(progressConsumer, totalSize);
		
		
		int i;
		
		
		
		LOG.finest("    Downloading (" + Format.formatSize(totalSize) + ") update to: " + tmpDirectory.getAbsolutePath());
		i = 0;
		// Every file is downloaded and verified before anything in the program root is touched, so
		// a failed download or checksum leaves the installed program as it was.
		for ( FileInfo file : filesToUpdate ) {
			LOG.finest("        " + (i+1) + " over " + filesToUpdate.size() + ": Downloading " + file);
			
			File tmpFile = downloadUpdateFile(file, tmpDirectory, progress);
			
			//complete file information
			FileInfo localInfo = localIndex.getFile(file.getId());
			localInfo.setFilePath(file.getFilePath());
			localInfo.setSize(tmpFile.length());
			localInfo.setHash(FileUtil.checkSum(tmpFile));
			localInfo.setVersion(file.getVersion());
			
			// Aborts the whole update if the downloaded bytes differ in hash or length from what
			// the remote index recorded.
			if ( ! compareCheckSum(localInfo, file) ) {
				throw new IOException("...");
			}
			
			progress.fileTransferred(file.getSize());
			
			i++;
		}
		
		
		LOG.finest("    Moving files...");
		i = 0;
		for ( FileInfo file : filesToUpdate ) {
			LOG.finest("        " + (i+1) + " over " + filesToUpdate.size() + ": Moving " + file);
			// The same relative path is resolved under both the temp directory and the program
			// root, and each resolution throws if the path escapes its base.
			File tmpFile = resolveInside(tmpDirectory, file.getFilePath());
			File destination = resolveInside(programRootDirectory, file.getFilePath());
			FileUtil.autoCreateDirectories(destination.getParentFile());
			if ( ! tmpFile.renameTo(destination) ) {
				// copies across volumes, and throws when it cannot
				Files.move(tmpFile.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			i++;
		}
		
		LOG.finest("    Removing old files...");
		i = 0;
		for ( FileInfo file : filesToRemove ) {
			File toRemove = resolveInside(programRootDirectory, file.getFilePath());
			LOG.finest("        " + (i+1) + " over " + filesToRemove.size() + ": Removing " + file);
			// A file that is already missing is skipped; only a failed delete of an existing file
			// aborts.
			if ( toRemove.exists() ) {
				if ( ! toRemove.delete() ) {
					throw new IOException("Cannot remove " + toRemove);
				}
			}
			i++;
		}
		
		LOG.finest("    Writing local config...");
		
		// The index is rewritten only after all file operations succeeded. Updated entries take
		// the remote FileInfo, so their path, size, hash and version now match the remote index.
		for ( FileInfo file : filesToRemove ) {
			localIndex.removeFile(file.getId());
		}
		
		for ( FileInfo file : filesToUpdate ) {
			localIndex.setFile(file);
		}
		
		localIndex.save();
		
		LOG.fine("Update successful");
		
	}
	
	
	/**
	 * If the file does not exist, an empty one is created, but the two required keys are then
	 * absent and this throws. The file must name the remote index id and the program root.
	 */
	private void loadLocalIndex() throws IOException {
		ResourcePage page = ResourcePage.builder().fromFile(localIndexFile).loadOrCreate();
		localIndex = new UpdaterConfig(page);
		
		if ( localIndex.getIndexFileId() == null ) {
			throw new IOException("Missing index key");
		}
		if ( localIndex.getProgramRootDirectory() == null ) {
			throw new IOException("Missing program root directory");
		}
	}
	
	
	private void loadRemoteIndex() throws IOException {
		
		String indexFileId = localIndex.getIndexFileId();
		// The lambda defers the download until the page loader asks for the content.
		InputLink indexFileLoader = () -> downloadFile(indexFileId);
		
		ResourcePage page = ResourcePage.builder().fromLinks(indexFileLoader, null).load();
		remoteIndex = new UpdaterConfig(page);
		
	}
	
	
	public double getCurrentVersion() {
		return localIndex.getMainVersion();
	}
	
	public double getUpdateVersion() {
		return remoteIndex.getMainVersion();
	}
	
	
	/**
	 * True when at least one remote entry has a higher version than its local counterpart; a
	 * missing local entry counts as version 0.
	 */
	public boolean isUpdateAvailable() {
		return ! filesToUpdate().isEmpty();
	}
	
	
	public InputStream downloadFile( FileInfo file ) throws IOException {
		return downloadFile(file.getId());
	}
	
	protected abstract InputStream downloadFile( String id ) throws IOException;
	
	

	
	private Set<FileInfo> filesToUpdate() {
		return filesToUpdateStream()
				.collect(Collectors.toSet());
	}
	
	/**
	 * Starts from the local list and drops every entry that also appears in the remote list.
	 * getFilesList builds a new set on each call, so removeAll leaves the index itself unchanged.
	 */
	private Set<FileInfo> filesToRemove() {
		Set<FileInfo> localFiles = localIndex.getFilesList();
		localFiles.removeAll(remoteIndex.getFilesList());
		return localFiles;
	}
	
	
	/**
	 * Both hash and byte length must match; Arrays.equals treats two null hashes as equal.
	 */
	private boolean compareCheckSum( FileInfo local, FileInfo remote ) {
		return Arrays.equals(remote.getHash(), local.getHash()) && local.getSize() == remote.getSize();
	}
	
	/**
	 * Sums the recorded remote sizes of the entries that will be downloaded, and returns 0 when
	 * there are none.
	 */
	public long getUpdateSize() {
		if ( isUpdateAvailable() ) {
			return filesToUpdateStream()
					.mapToLong(FileInfo::getSize)
					.sum();
		} else {
			return 0;
		}
	}
	
	
	/**
	 * Saves the file under the same relative path inside the temp directory, wrapping the stream
	 * so progress is reported as bytes are read. The Accessor is closed by try-with-resources
	 * after copying.
	 */
	private File downloadUpdateFile( FileInfo file, File directory, Consumer<Long> progress ) throws IOException {
		File destination = resolveInside(directory, file.getFilePath());
		FileUtil.autoCreateDirectories(destination.getParentFile());
		
		InputStream in = downloadFile(file);
		ProgressInputStream pin = new ProgressInputStream(in, progress, PROGRESS_INTERVAL);
		
		try (
			Accessor accessor = new Accessor().setIn(pin).setOut(destination);
		) {
			accessor.pourInOut();
		}
		
		return destination;
	}
	
	
	/**
	 * Rejects paths that leave the base. With base /app, "lib/a.jar" gives /app/lib/a.jar and
	 * passes, while "../etc/x" normalizes to /etc/x and throws. Path.startsWith compares whole
	 * name elements, so /app2 does not count as inside /app.
	 */
	private static File resolveInside( File base, String path ) throws IOException {
		File result = new File(base, path);
		if ( ! result.toPath().toAbsolutePath().normalize()
				.startsWith(base.toPath().toAbsolutePath().normalize()) ) {
			throw new IOException("File " + path + " is outside of " + base);
		}
		return result;
	}
	
	
	/**
	 * Keeps remote entries whose version exceeds that of the local entry with the same id. For
	 * example, local 1.0 against remote 1.1 is included, while equal versions are not.
	 */
	private Stream<FileInfo> filesToUpdateStream() {
		return remoteIndex.getFilesList().stream()
				.filter(f -> localIndex.getFile(f.getId()).getVersion() < f.getVersion());
	}
	
	
	
}
