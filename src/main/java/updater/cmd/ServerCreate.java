/*
 * Builds or refreshes a remote index file from files on disk. Its arguments are the index path, a
 * starting version, a version increment and a list of file path and id pairs. New ids are recorded
 * with the starting version, while a known id is rewritten only if its file was modified later
 * than recorded.
 */
package updater.cmd;

import com.wx.action.IoAction;
import com.wx.action.arg.ArgumentsSupplier;
import com.wx.console.UserConsoleInterface;
import com.wx.io.file.FileUtil;
import com.wx.properties.page.ResourcePage;

import java.io.File;
import java.io.IOException;
import java.util.List;

import updater.UpdaterConfig;
import updater.util.FileInfo;

public class ServerCreate implements IoAction {
	
	
	@Override
	public void executeIo( UserConsoleInterface in, ArgumentsSupplier args ) throws IOException {
		
		File indexFile = new File(args.supplyString());
		double version = args.supplyDouble();
		double increment = args.supplyDouble();
		List<String> list = args.supplyStringList();
		
		// the list holds pairs of (file path, id)
		if ( (list.size() & 1) == 1 ) {
			throw new IllegalArgumentException("Missing id");
		}
		
		ResourcePage page = ResourcePage.builder().fromFile(indexFile).loadOrCreate();
		UpdaterConfig config = new UpdaterConfig(page);
		for ( int i = 0; i < list.size(); i += 2 ) {
			String file = list.get(i);
			String id = list.get(i+1);
			FileInfo fileInfo = getFileInfo(file, id, version);
			if ( config.exists(id) ) {
				FileInfo oldFile = config.getFile(id);
				if ( fileInfo.getDate() > oldFile.getDate() ) {
					// A newer copy of a known id gets the previous version plus the increment,
					// e.g. 1.0 + 0.5 = 1.5; the version argument is not used here.
					fileInfo.setVersion(oldFile.getVersion() + increment);
					config.setFile(fileInfo);
				}
			} else {
				config.setFile(fileInfo);
			}
		}
		config.save();
		
	}
	
	
	/**
	 * The path is stored exactly as given, and clients resolve it under their program root.
	 */
	private FileInfo getFileInfo( String filePath, String id, double version ) throws IOException {
		File file = new File(filePath);
		if ( ! file.exists() ) {
			throw new IllegalArgumentException("File " + filePath + " does not exist");
		}
		long size = file.length();
		long date = file.lastModified();
		byte[] hash = FileUtil.checkSum(file);
		return new FileInfo(id, filePath, size, date, hash, version);
	}
	
	
}
