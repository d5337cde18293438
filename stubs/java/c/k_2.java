/* Stand-in for the Dropbox client's app key pair (c.k_2). */
package c;

public final class k_2 {
	public final String a;
	public final String b;

	public k_2(String key, String secret) {
		this.a = key;
		this.b = secret;
	}
}
