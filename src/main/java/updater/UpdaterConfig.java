/*
 * Maps a properties page to a program index: the remote index id, the program root, a set of file
 * ids under "list", and per-id keys formed by appending a suffix to the id. FileInfo objects are
 * rebuilt from those keys on every read and written back on setFile and save, so the page is the
 * only state kept.
 */
package updater;

import com.wx.properties.page.ResourcePage;
import com.wx.properties.structures.Structures;
import com.wx.properties.structures.set.SetResource;
import com.wx.util.representables.string.FileRepr;
import com.wx.util.representables.string.StringRepr;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import updater.util.FileInfo;

public class UpdaterConfig {
	
	
	/**
	 * For id core, the keys are core.path, core.size, core.checksum, core.modified and
	 * core.version.
	 */
	private static final String
			KEY_IDS_SET = "list",
			KEY_INDEX_ID = "index",
			KEY_PROGRAM_ROOT = "program_root",
			SUFFIX_FILE = ".path",
			SUFFIX_SIZE = ".size",
			SUFFIX_SUM = ".checksum",
			SUFFIX_DATE = ".modified",
			SUFFIX_VERSION = ".version";
	

	private final ResourcePage config;
	
	
	
	public UpdaterConfig( ResourcePage config ) throws IOException {
		this.config = config;
	}
	

	public String getIndexFileId() {
		return config.getString(KEY_INDEX_ID);
	}
	
	public void setIndexFileId( String id ) {
		config.setProperty(KEY_INDEX_ID, id);
	}
	
	
	public File getProgramRootDirectory() {
		return config.getValue(KEY_PROGRAM_ROOT, new FileRepr());
	}
	
	public void setProgramRootDirectory( File dir ) {
		config.setProperty(KEY_PROGRAM_ROOT, dir, new FileRepr());
	}
	
	
	/**
	 * Creates the id set on first use, stored on a single line, then writes every property of the
	 * file.
	 */
	public void setFile( FileInfo file ) {
		SetResource<String> ids = config.getSet(KEY_IDS_SET);
		if ( ids == null ) {
			ids = config.setSet(KEY_IDS_SET, Collections.emptySet(), new StringRepr(), Structures.set_single_line);
		}
		ids.add(file.getId());
		saveInfo(file);
	}
	
	/**
	 * Returns -1 when no files are listed; otherwise it returns the version of whichever entry the
	 * set's iterator yields first.
	 */
	public double getMainVersion() {
		return getFilesList().isEmpty() ? -1 : getFilesList().iterator().next().getVersion();
	}
	
	
	public Set<FileInfo> getFilesList() {
		if ( ! config.containsKey(KEY_IDS_SET) ) {
			return Collections.emptySet();
		}
		return config.getSet(KEY_IDS_SET).stream()
				.map(this::loadInfo)
				.collect(Collectors.toSet());
	}
	
	
	public boolean exists( String id ) {
		return config.containsKey(KEY_IDS_SET) && config.getSet(KEY_IDS_SET).contains(id);
	}
	
	
	/**
	 * Always builds an entry, even for an unknown id; its size, date and version then default to
	 * 0.
	 */
	public FileInfo getFile( String id ) {
		return loadInfo(id);
	}
	
	
	/**
	 * Clears the five per-id properties even when the id is not in the set.
	 */
	public void removeFile( String id ) {
		if ( exists(id) ) {
			config.getSet(KEY_IDS_SET).remove(id);
		}
		config.removeProperty(id + SUFFIX_FILE);
		config.removeProperty(id + SUFFIX_SIZE);
		config.removeProperty(id + SUFFIX_SUM);
		config.removeProperty(id + SUFFIX_DATE);
		config.removeProperty(id + SUFFIX_VERSION);
	}
	
	
	private FileInfo loadInfo( String id ) {
		String file = config.getString(id + SUFFIX_FILE);
		long size = config.getLong(id + SUFFIX_SIZE, 0);
		byte[] hash = config.getBytes(id + SUFFIX_SUM);
		long date = config.getLong(id + SUFFIX_DATE, 0);
		double version = config.getDouble(id + SUFFIX_VERSION, 0);
		return new FileInfo(id, file, size, date, hash, version);
	}
	
	
	private void saveInfo( FileInfo info ) {
		config.setProperty(info.getId() + SUFFIX_FILE, info.getFilePath());
		config.setProperty(info.getId() + SUFFIX_SIZE, info.getSize());
		// A null hash is not written, so any checksum already stored for that id is kept.
		if ( info.getHash() != null ) {
			config.setProperty(info.getId() + SUFFIX_SUM, info.getHash());
		}
		config.setProperty(info.getId() + SUFFIX_DATE, info.getDate());
		config.setProperty(info.getId() + SUFFIX_VERSION, info.getVersion());
	}
	
	
	/**
	 * Reads each listed entry and writes it back before saving the page, so every listed id ends
	 * up with its size, date and version keys present.
	 */
	public void save() throws IOException {
		getFilesList().forEach(this::saveInfo);
		config.save();
	}
	
	
}
