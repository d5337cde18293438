/*
 * Stand-in for the Dropbox client's transfer exception (b.f_2): reading or writing the bytes
 * failed. UploadTask catches it before b.a_2, so it is a b.a_2.
 */
package b;

import java.io.IOException;

public final class f_2 extends a_2 {
	public f_2(IOException cause) {
		super(cause.toString());
		initCause(cause);
	}
}
