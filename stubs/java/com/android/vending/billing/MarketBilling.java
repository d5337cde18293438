package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the market app's billing service, which is not on this machine. With no market
 * account nothing can be paid, so every request is answered "billing unavailable"; only a test's
 * own call to answerWith changes that. It keeps the requests it is sent.
 */
public class MarketBilling extends IMarketBillingService.Stub {
	/** The market's number for "billing unavailable". */
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public final ArrayList<Bundle> requests = new ArrayList<Bundle>();
	private int answer = RESULT_BILLING_UNAVAILABLE;

	/** For tests only. */
	public void answerWith(int responseCode) {
		answer = responseCode;
	}

	public Bundle sendRequest(Bundle request) {
		requests.add(request);
		Bundle reply = new Bundle();
		reply.putInt("response_code", answer);
		reply.putLong("request_id", requests.size());
		return reply;
	}
}
