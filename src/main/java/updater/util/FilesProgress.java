/*
 * Converts byte counts within the current file into overall progress from 0 to 1 across all files.
 */
package updater.util;

import java.util.function.Consumer;

public class FilesProgress implements Consumer<Long> {
	
	private final Consumer<Double> progress;
	private final double delta;
	
	private long baseCounter;

	public FilesProgress(Consumer<Double> globalProgress, long totalSize) {
		this.progress = globalProgress;
		this.delta = 1.0 / totalSize;
		this.baseCounter = 0;
	}
	
	@Override
	public void accept(Long bytesCount) {
		// For totalSize 1000, after fileTransferred(400), accept(100) reports (400 + 100) / 1000 =
		// 0.5.
		double p = (baseCounter + bytesCount) * delta;
		progress.accept(p);
	}
	
	public void fileTransferred(long fileSize) {
		baseCounter += fileSize;
	}
	

}
