/*
 * Stand-in for the Dropbox client's API object (a.a_2). Its server is a folder on this machine, named
 * by the system property dropbox.server (default <java.io.tmpdir>/dropbox); remote paths sit under it.
 */
package a;

import com.dropbox.client2.android.AndroidAuthSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

public final class a_2 {
	private final AndroidAuthSession session;
	private final File root = new File(System.getProperty("dropbox.server",
		System.getProperty("java.io.tmpdir") + "/dropbox"));

	public a_2(AndroidAuthSession session) {
		this.session = session;
	}

	public final AndroidAuthSession a() {
		return session;
	}

	/**
	 * Metadata of path. With list set, a folder's entries are listed too; a folder holding more
	 * than fileLimit entries is refused.
	 */
	public final d_2 a(String path, int fileLimit, boolean list) throws b.a_2 {
		File file = file(path);
		if (!file.exists())
			throw new b.a_2("Not found: " + path);
		try {
			d_2 metadata = new d_2(root, file);
			if (list && metadata.b) {
				File[] children = file.listFiles();
				if (children.length > fileLimit)
					throw new b.a_2("Too many entries: " + path);
				metadata.e = new ArrayList<d_2>();
				for (File child : children)
					metadata.e.add(new d_2(root, child));
			}
			return metadata;
		} catch (IOException e) {
			throw new b.f_2(e);
		}
	}

	public final void a(String path, OutputStream os) throws b.a_2 {
		File file = file(path);
		if (!file.isFile())
			throw new b.a_2("Not found: " + path);
		try {
			InputStream is = new FileInputStream(file);
			try {
				copy(is, os, file.length());
			} finally {
				is.close();
			}
		} catch (IOException e) {
			throw new b.f_2(e);
		}
	}

	/**
	 * Stores length bytes at path. When a file there has another revision than parentRev (or
	 * parentRev is null), it is kept and the bytes go beside it as a conflicted copy.
	 */
	public final void a(String path, InputStream is, long length, String parentRev) throws b.a_2 {
		File file = file(path);
		try {
			if (file.exists() && !Objects.equals(new d_2(root, file).c, parentRev))
				file = new File(file.getPath() + " (conflicted copy)");
			file.getParentFile().mkdirs();
			OutputStream os = new FileOutputStream(file);
			try {
				copy(is, os, length);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			throw new b.f_2(e);
		}
	}

	/** Every request needs a linked session, as the real server needs a token. */
	private File file(String path) throws b.a_2 {
		if (!session.c())
			throw new b.a_2("Unlinked");
		return new File(root, path);
	}

	private static void copy(InputStream is, OutputStream os, long length) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; length > 0; length -= n) {
			n = is.read(buffer, 0, (int) Math.min(buffer.length, length));
			if (n < 0)
				throw new IOException("Stream ended " + length + " bytes early");
			os.write(buffer, 0, n);
		}
	}
}
