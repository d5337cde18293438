package uk.co.cyvemex.bs1dc;

/**
 * The skip intro button's images: shown while selected, and the transparent default.
 */
final class DrawableIds {
	static final int buttonSelected = R.drawable.skipintrobtn_press;
	static final int buttonDefault = R.drawable.skipintrobtn_on;
}
