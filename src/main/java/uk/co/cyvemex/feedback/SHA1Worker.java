package uk.co.cyvemex.feedback;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

import uk.co.cyvemex.googlelib.ExpansionFile;

/**
 * Hashes the expansion files on its own thread; ProgressReporter reads the figures as they move.
 * Each file counts with the size the settings give it, so a missing or wrong-sized one is skipped
 * and the figures still end at 0 remaining and 100 percent.
 */
final class SHA1Worker implements Runnable {
	private ArrayList files;
	private long bytesTotal;
	private volatile long bytesRemaining;
	private boolean valid = true;
	private volatile boolean finished;

	SHA1Worker(ArrayList files) {
		this.files = files;
		for (Object file : files)
			bytesTotal += ((ExpansionFile)file).getSize();
		bytesRemaining = bytesTotal;
	}

	@Override
	public final void run() {
		byte[] buffer = new byte[65536];
		for (Object o : files) {
			ExpansionFile file = (ExpansionFile)o;
			long after = bytesRemaining - file.getSize();
			boolean fileValid = false;
			File f = new File(file.getPath());
			if (f.isFile() && f.length() == file.getSize()) {
				try {
					MessageDigest digest = MessageDigest.getInstance("SHA-1");
					FileInputStream in = new FileInputStream(f);
					for (int count; (count = in.read(buffer)) > 0; bytesRemaining -= count)
						digest.update(buffer, 0, count);
					in.close();
					fileValid = String.format("%040x", new BigInteger(1, digest.digest())).equals(file.getSha1());
				} catch (Exception e) {
					// An unreadable file stays invalid.
				}
			}
			valid &= fileValid;
			bytesRemaining = after;
		}
		finished = true;
	}

	public final long getBytesTotal() {
		return bytesTotal;
	}

	public final long getBytesRemaining() {
		return bytesRemaining;
	}

	public final int getPercent() {
		return (int)((bytesTotal - bytesRemaining) * 100 / Math.max(bytesTotal, 1));
	}

	public final boolean isFinished() {
		return finished;
	}

	public final boolean isValid() {
		return valid;
	}

	public final ArrayList getFiles() {
		return files;
	}
}
