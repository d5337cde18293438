package uk.co.cyvemex.bs1dc;

/**
 * Ids of the views the movie screen builds in code.
 */
final class ViewIds {
	static final int videoView = 1;
}
