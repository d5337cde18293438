package uk.co.cyvemex.bs1dc;

/** Asks the market to buy a product. Made by a call, so it has no start id. */
class RequestPurchaseRequest extends BillingRequest {
	RequestPurchaseRequest(BillingService service, String productId, String developerPayload) {
		super(service, -1, "REQUEST_PURCHASE");
		request.putString("item_id", productId);
		request.putString("developer_payload", developerPayload);
	}
}
