package uk.co.cyvemex.bs1dc;

/** Asks the market whether in-app billing is supported. Made by a call, so it has no start id. */
class CheckBillingSupportedRequest extends BillingRequest {
	CheckBillingSupportedRequest(BillingService service) {
		super(service, -1, "CHECK_BILLING_SUPPORTED");
	}
}
