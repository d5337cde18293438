/* Stand-in for the Dropbox client's access type (c.m_2): only full access is asked for. */
package c;

public enum m_2 {
	DROPBOX
}
