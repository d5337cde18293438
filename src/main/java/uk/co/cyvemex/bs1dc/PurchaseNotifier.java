package uk.co.cyvemex.bs1dc;

import android.content.Context;
import android.content.Intent;

/** Tells the app's own components of an order's new state, with a broadcast kept to the app. */
class PurchaseNotifier {
	static void notifyPurchase(Context context, String orderId, String productId,
			long purchaseTime, int purchaseState, String developerPayload) {
		context.sendBroadcast(new Intent("uk.co.cyvemex.billing.PURCHASE_STATE_CHANGED")
				.setPackage(context.getPackageName())
				.putExtra("orderId", orderId)
				.putExtra("productId", productId)
				.putExtra("purchaseTime", purchaseTime)
				.putExtra("purchaseState", purchaseState)
				.putExtra("developerPayload", developerPayload));
	}
}
