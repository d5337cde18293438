/* Stand-in for the Dropbox client's exception (b.a_2): a request the server refused or failed. */
package b;

public class a_2 extends Exception {
	public a_2(String message) {
		super(message);
	}
}
