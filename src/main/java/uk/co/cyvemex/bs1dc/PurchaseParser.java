package uk.co.cyvemex.bs1dc;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the orders out of the market's signed data: a JSON object whose "orders" array holds
 * one object per order, under the names of PurchaseRecord's fields.
 */
class PurchaseParser {
	/**
	 * The signature was checked by the engine (m31) before this runs. Returns null when the data
	 * is not of that form.
	 */
	static ArrayList<PurchaseRecord> parse(String signedData, String signature) {
		try {
			JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
			ArrayList<PurchaseRecord> purchases = new ArrayList<PurchaseRecord>();
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				PurchaseRecord purchase = new PurchaseRecord();
				purchase.notificationId = order.optString("notificationId", null);
				purchase.orderId = order.getString("orderId");
				purchase.productId = order.getString("productId");
				purchase.purchaseTime = order.getLong("purchaseTime");
				purchase.purchaseState = order.getInt("purchaseState");
				purchase.developerPayload = order.optString("developerPayload", null);
				purchases.add(purchase);
			}
			return purchases;
		} catch (JSONException e) {
			return null;
		}
	}
}
