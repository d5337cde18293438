package uk.co.cyvemex.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies one file's bytes to another, replacing it.
 */
public final class FileCopier {
	private File src;
	private File dst;

	public FileCopier(File src, File dst) {
		this.src = src;
		this.dst = dst;
	}

	/**
	 * Returns false when either file cannot be opened or a read or write fails.
	 */
	public final boolean copy() {
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0)
				out.write(buffer, 0, count);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
