/*
 * Describes one file: a fixed id and date, plus a path, size, hash and version that can be
 * updated. Equality and hash code use only the id. In a set or map, two entries with the same id
 * but different content therefore count as one.
 */
package updater.util;

public class FileInfo {
	
	private final String id;
	private String filePath;
	private long size;
	private final long date;
	/**
	 * The array is stored and returned as is, so changes made to it outside show here.
	 */
	private byte[] hash;
	private double version;
	
	public FileInfo( String id, String filePath, long size, long date, byte[] hash, double version ) {
		this.id = id;
		this.filePath = filePath;
		this.size = size;
		this.date = date;
		this.hash = hash;
		this.version = version;
	}
	
	public String getId() {
		return id;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public void setFilePath( String filePath ) {
		this.filePath = filePath;
	}
	
	public long getSize() {
		return size;
	}
	
	public void setSize( long size ) {
		this.size = size;
	}
	
	public long getDate() {
		return date;
	}
	
	public byte[] getHash() {
		return hash;
	}
	
	public void setHash( byte[] hash ) {
		this.hash = hash;
	}
	
	public double getVersion() {
		return version;
	}
	
	public void setVersion( double version ) {
		this.version = version;
	}
	
	/**
	 * Equal by id alone: the updater subtracts the remote files from the local ones by id.
	 */
	@Override
	public boolean equals( Object o ) {
		return o instanceof FileInfo && id.equals(((FileInfo) o).id);
	}
	
	@Override
	public int hashCode() {
		// Hashing the id alone matches equals.
		return id.hashCode();
	}
	
	@Override
	public String toString() {
		// For example: "lib/a.jar (x1, version 1.2, 2048 bytes)".
		return filePath + " (" + id + ", version " + version + ", " + size + " bytes)";
	}
	
}
