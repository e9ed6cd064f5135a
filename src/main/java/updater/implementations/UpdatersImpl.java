/*
 * Maps config files to updater implementations through the updater.class key: createConfig records
 * an implementation in a page built for the file, and loadFromConfigFile reads it back to
 * construct the matching updater.
 */
package updater.implementations;

import com.wx.properties.page.ResourcePage;
import com.wx.util.representables.string.EnumCaster;

import java.io.File;
import java.io.IOException;

import updater.Updater;
import updater.UpdaterConfig;

public class UpdatersImpl {
	
	private static final String KEY_IMPL_CLASS = "updater.class";
	
	public static enum Implementations {
		DRIVE
	}
	
	public static UpdaterConfig createConfig(File configFile, Implementations implementation) throws IOException {
		ResourcePage page = ResourcePage.builder().fromFile(configFile).create();
		page.setProperty(KEY_IMPL_CLASS, implementation, new EnumCaster<>(Implementations.class));
		return new UpdaterConfig(page);
	}
	
	public static Updater loadFromConfigFile(File configFile) throws IOException {
		ResourcePage page = ResourcePage.builder().fromFile(configFile).load();
		String updaterClass = getPropertySafe(KEY_IMPL_CLASS, page);
		// The stored string is turned back into the enum; DRIVE gives a DriveFileUpdater whose
		// local index file is the same config file.
		Implementations impl = new EnumCaster<>(Implementations.class).castOut(updaterClass);
		switch (impl) {
		case DRIVE:
			return new DriveFileUpdater(configFile);
		default:
			throw new AssertionError();
		}
	}
	
	private static String getPropertySafe(String key, ResourcePage page) {
		String value = page.getString(key);
		// A missing key fails fast with the key name in the message.
		if (value == null)
			throw new IllegalArgumentException("Missing key: " + key);
		return value;
	}
	

}
