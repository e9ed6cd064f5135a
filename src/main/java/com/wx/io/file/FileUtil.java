/*
 * Static file helpers: a new temporary directory, the SHA-256 digest of a file's content, and a
 * directory created together with its missing parents.
 */
package com.wx.io.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil
{

    private FileUtil()
    {
    }

    public static File createTmpDirectory() throws IOException
    {
        // The directory is made in the system temporary directory with a name starting "updater".
        return Files.createTempDirectory("updater").toFile();
    }

    /**
     * @return the SHA-256 digest of the file's content
     */
    public static byte[] checkSum(File file) throws IOException
    {
        try (DigestInputStream in = new DigestInputStream(new FileInputStream(file), MessageDigest.getInstance("SHA-256")))
        {
            // Every byte read through the DigestInputStream feeds the digest, so reading to a
            // discarding output is enough. The result is 32 bytes.
            in.transferTo(OutputStream.nullOutputStream());
            return in.getMessageDigest().digest();
        }
        catch (NoSuchAlgorithmException e)
        {
            // Every Java platform is required to support SHA-256, so this is not expected to
            // happen.
            throw new IllegalStateException(e);
        }
    }

    public static void autoCreateDirectories(File directory) throws IOException
    {
        // Nothing happens if the directory already exists.
        Files.createDirectories(directory.toPath());
    }
}
