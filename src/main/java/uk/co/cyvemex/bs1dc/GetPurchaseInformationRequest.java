package uk.co.cyvemex.bs1dc;

/** Asks the market for the purchase data behind its notifications. */
class GetPurchaseInformationRequest extends BillingRequest {
	GetPurchaseInformationRequest(BillingService service, int startId, String[] notifyIds) {
		super(service, startId, "GET_PURCHASE_INFORMATION");
		request.putStringArray("notification_id", notifyIds);
	}
}
