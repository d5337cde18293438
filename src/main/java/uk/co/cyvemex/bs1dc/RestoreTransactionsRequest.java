package uk.co.cyvemex.bs1dc;

/** Asks the market to send the purchases made so far again. Made by a call, so it has no start id. */
class RestoreTransactionsRequest extends BillingRequest {
	RestoreTransactionsRequest(BillingService service) {
		super(service, -1, "RESTORE_TRANSACTIONS");
	}
}
