package uk.co.cyvemex.bs1dc;

/** One order in the market's signed purchase data. */
class PurchaseRecord {
	/** Null when the market sent no notification for the order. */
	String notificationId;
	String orderId;
	String productId;
	long purchaseTime;
	int purchaseState;
	String developerPayload;
}
