/*
 * Stand-in for the Dropbox client's entry metadata (a.d_2): one file or folder of the server folder
 * that a.a_2 serves. A file's revision is the CRC-32 of its bytes, so any change of content gives
 * a new one.
 */
package a;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.CRC32;

public final class d_2 {
	private final String path;
	/** Is a folder */
	public final boolean b;
	/** Revision, null for a folder */
	public final String c;
	/** Is deleted: a folder server keeps no deleted entries, so always false */
	public boolean d;
	/** A listed folder's entries */
	public List<d_2> e;
	/** Size in bytes */
	public final long a_3;

	d_2(File root, File file) throws IOException {
		this.path = "/" + root.toPath().relativize(file.toPath());
		this.b = file.isDirectory();
		this.a_3 = this.b ? 0 : file.length();
		if (this.b) {
			this.c = null;
		} else {
			CRC32 crc = new CRC32();
			crc.update(Files.readAllBytes(file.toPath()));
			this.c = Long.toHexString(crc.getValue());
		}
	}

	public final String a() {
		return path;
	}
}
