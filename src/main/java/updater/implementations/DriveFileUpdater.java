/*
 * Updater that fetches each file by its id with one HTTP GET to a fixed prefix followed by the id,
 * returning the response body as a stream.
 */
package updater.implementations;

import com.wx.servercomm.http.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import updater.Updater;

public class DriveFileUpdater extends Updater {
	
	/**
	 * The prefix can be overridden with the updater.url.prefix system property.
	 */
	private static final String URL_PREFIX =
	System.getProperty("updater.url.prefix", "https://drive.google.com/uc?export=download&id=");
	private final HttpRequest httpGet;
	
	public DriveFileUpdater(File localIndexFile) {
		super(localIndexFile);
		this.httpGet = HttpRequest.createGET();
	}

	@Override
	public InputStream downloadFile(String driveId) throws IOException {
		return httpGet.executeDirect(URL_PREFIX + driveId);
	}

}
