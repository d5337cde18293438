/* Stand-in for the Dropbox client's Android session: the app key pair and, once linked, the access token pair. */
package com.dropbox.client2.android;

public final class AndroidAuthSession {
	private final c.k_2 appKeys;
	private c.j_2 tokens;

	public AndroidAuthSession(c.k_2 appKeys, c.m_2 accessType) {
		this.appKeys = appKeys;
	}

	public AndroidAuthSession(c.k_2 appKeys, c.m_2 accessType, c.j_2 tokens) {
		this(appKeys, accessType);
		this.tokens = tokens;
	}

	/**
	 * Unlinks. The last sign-in result is dropped too, or the next resume's finishAuthorization
	 * would link again from it.
	 */
	public final void a() {
		tokens = null;
		AuthActivity.a_3 = null;
	}

	public final void a(c.j_2 tokens) {
		this.tokens = tokens;
	}

	public final boolean c() {
		return tokens != null;
	}

	public final c.k_2 f() {
		return appKeys;
	}

	public final c.j_2 g() {
		return tokens;
	}
}
