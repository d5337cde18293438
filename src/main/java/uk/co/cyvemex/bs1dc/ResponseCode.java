package uk.co.cyvemex.bs1dc;

/** The market's answers, in the order of the numbers it sends for them. */
enum ResponseCode {
	RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
	RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

	/** A number the market has no answer for reads as RESULT_ERROR. */
	static ResponseCode fromOrdinal(int ordinal) {
		ResponseCode[] codes = values();
		return ordinal >= 0 && ordinal < codes.length ? codes[ordinal] : RESULT_ERROR;
	}
}
