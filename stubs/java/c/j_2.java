/* Stand-in for the Dropbox client's access token pair (c.j_2). */
package c;

public final class j_2 {
	public final String a;
	public final String b;

	public j_2(String key, String secret) {
		this.a = key;
		this.b = secret;
	}
}
