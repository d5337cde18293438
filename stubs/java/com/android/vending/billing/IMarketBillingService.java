package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the market app's in-app billing service interface; the market is not on this
 * machine. Its service runs in the same process (MarketBilling), so a Stub is its own interface.
 */
public interface IMarketBillingService extends IInterface {
	/**
	 * The request names its kind under "billing_request". The reply holds "response_code" (the
	 * market's answer as a number) and "request_id", which a later RESPONSE_CODE intent names.
	 */
	Bundle sendRequest(Bundle request);

	abstract class Stub extends Binder implements IMarketBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IMarketBillingService asInterface(IBinder binder) {
			return (IMarketBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
