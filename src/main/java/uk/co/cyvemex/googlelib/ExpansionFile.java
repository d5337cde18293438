package uk.co.cyvemex.googlelib;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * An expansion file as the settings name it: its path, its size in bytes and its SHA1 in hex.
 */
public final class ExpansionFile {
    private String path;
    private int size;
    private String sha1;

    public ExpansionFile(String path, int size, String sha1) {
        this.path = path;
        this.size = size;
        this.sha1 = sha1;
    }

    public final String getPath() {
        return path;
    }

    public final int getSize() {
        return size;
    }

    public final String getSha1() {
        return sha1;
    }

    /**
     * True when the file exists with that size and SHA1; the size is checked first, so a wrong
     * file is seldom read.
     */
    public final boolean isValid() {
        File file = new File(path);
        if (!file.isFile() || file.length() != size)
            return false;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            FileInputStream in = new FileInputStream(file);
            byte[] buffer = new byte[65536];
            for (int count; (count = in.read(buffer)) > 0; )
                digest.update(buffer, 0, count);
            in.close();
            return String.format("%040x", new BigInteger(1, digest.digest())).equals(sha1);
        } catch (Exception e) {
            return false;
        }
    }
}
