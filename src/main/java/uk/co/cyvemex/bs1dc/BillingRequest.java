package uk.co.cyvemex.bs1dc;

import android.os.Bundle;
import android.util.Log;

/**
 * One request to the market's billing service. It is sent at once while the market is bound;
 * otherwise it waits in BillingService.pendingRequests until the market binds.
 */
abstract class BillingRequest {
	private final BillingService service;
	private final int startId;
	/** The request as the market reads it; subclasses add their extras. */
	protected final Bundle request = new Bundle();

	BillingRequest(BillingService service, int startId, String method) {
		this.service = service;
		this.startId = startId;
		request.putString("billing_request", method);
	}

	int getStartId() {
		return startId;
	}

	/**
	 * Returns false only when the request is neither sent nor queued, because the market
	 * service cannot be bound.
	 */
	boolean run() {
		if (execute())
			return true;
		if (service.bindMarketService()) {
			BillingService.pendingRequests.add(this);
			return true;
		}
		return false;
	}

	/**
	 * Returns false while the market is not bound. An accepted request waits in requestMap for
	 * the market's RESPONSE_CODE intent; any other answer is final and is handled at once.
	 */
	boolean execute() {
		if (BillingService.billingService == null)
			return false;
		Bundle reply = BillingService.billingService.sendRequest(request);
		ResponseCode responseCode = ResponseCode.fromOrdinal(reply.getInt("response_code",
				ResponseCode.RESULT_ERROR.ordinal()));
		if (responseCode == ResponseCode.RESULT_OK)
			BillingService.requestMap.put(Long.valueOf(reply.getLong("request_id")), this);
		else
			handleResponse(responseCode);
		return true;
	}

	/** Nothing in the game waits on the answer, so it is reported in the log. */
	void handleResponse(ResponseCode responseCode) {
		Log.i("BillingService", request.getString("billing_request") + ": " + responseCode);
	}
}
