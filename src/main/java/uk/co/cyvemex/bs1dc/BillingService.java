/*
 * Runs billing requests and handles billing broadcasts for the app inside a started service. Each
 * start intent goes from onStart to dispatchIntent, which picks a handler by the intent's action.
 * Handlers either build a request object and call run(), or handle an incoming purchase-state
 * change or response code. State is static and shared by every instance: the bound billing binder,
 * a queue of requests waiting to execute, and a map from request id to request. When the binding
 * connects, the queued requests are drained in order, and the service stops itself once the queue
 * is empty.
 */
package uk.co.cyvemex.bs1dc;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class BillingService extends Service implements ServiceConnection {
	private static final String TAG = "BillingService";
	/**
	 * Set when the binding connects and cleared to null when it disconnects; static, so every
	 * instance and request sees the same binder.
	 */
	static IMarketBillingService billingService;

	/**
	 * FIFO of BillingRequest objects; the head is removed only after its execute() returns true,
	 * so a failed request stays first in line.
	 */
	static LinkedList pendingRequests = new LinkedList();
	/**
	 * Keyed by the boxed request id; responseReceived looks a request up here and then removes it
	 * whether or not a request was found.
	 */
	static HashMap requestMap = new HashMap();

	private void purchaseStateChanged(int startId, String signedData,
			String signature) {
		try {
			// If the native library is not linked, the UnsatisfiedLinkError ends the method, so
			// the purchase data is neither parsed nor confirmed.
			m31(signedData, signature);
		} catch (java.lang.UnsatisfiedLinkError ule) {
			return;
		}

		// A null result skips both notifying and confirming.
		ArrayList purchases = PurchaseParser.parse(signedData, signature);

		if (purchases != null) {
			ArrayList notifyList = new ArrayList();

			for (PurchaseRecord purchase : (ArrayList<PurchaseRecord>) purchases) {
				// Every record is passed to the notifier, but only records with a notification id
				// are confirmed; for example, three purchases with two ids give one confirmation
				// call carrying two ids.
				if (purchase.notificationId != null) {
					notifyList.add(purchase.notificationId);
				}

				PurchaseNotifier.notifyPurchase(this, purchase.orderId,
						purchase.productId, purchase.purchaseTime,
						purchase.purchaseState, purchase.developerPayload);
			}

			if (!notifyList.isEmpty()) {
				String notifyIds[] = (String[]) notifyList.toArray(new String[notifyList
						.size()]);

				confirmNotifications(startId, notifyIds);
			}
		}
	}

	private void responseReceived(long requestId, ResponseCode responseCode) {
		// An unknown id, including the -1 default from dispatchIntent, finds no request, so no
		// handler runs.
		BillingRequest request = (BillingRequest) requestMap
				.get(Long.valueOf(requestId));
		if (request != null) {
			request.handleResponse(responseCode);
		}

		requestMap.remove(requestId);
	}

	private boolean getPurchaseInformation(int startId,
			String[] notifyIds) {
		return new GetPurchaseInformationRequest(this, startId,
				notifyIds).run();
	}

	final boolean bindMarketService() {
		try {
			Intent serviceIntent = new Intent(
					"com.android.vending.billing.MarketBillingService.BIND");
			// Restricting the intent to one package makes the bind target only that package's
			// billing service; a true result means the connection is pending and
			// onServiceConnected runs later.
			serviceIntent.setPackage("com.android.vending");
			return bindService(serviceIntent, this, BIND_AUTO_CREATE);
		} catch (SecurityException e) {
		}
		return false;
	}

	private void processPendingRequests() {
		// -1 means no request has completed yet, so stopSelf is not called when nothing ran.
		int maxStartId = -1;

		while (true) {
			BillingRequest request = (BillingRequest) pendingRequests.peek();
			if (request == null) {
				break;
			}
			// On failure the request stays at the head; the method rebinds and returns, and the
			// queue is drained again on the next connection.
			if (request.execute()) {
				pendingRequests.remove();

				if (maxStartId < request.getStartId()) {
					maxStartId = request.getStartId();
				}

			} else {
				bindMarketService();
				return;
			}
		}

		if (maxStartId >= 0) {
			// Uses the largest start id seen; for example, requests with start ids 3 and 5 both
			// succeeding give stopSelf(5).
			stopSelf(maxStartId);
		}
	}

	public void onRequestTimedOut(long requestId) {
	}

	public void attachContext(Context callingContext) {
		// Lets the object be used with a caller's context without the system creating the service.
		attachBaseContext(callingContext);
	}

	public void dispatchIntent(Intent intent, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if ("uk.co.cyvemex.billing.CONFIRM_NOTIFICATION"
					.equals(action)) {
				String notifyIds[] = intent
						.getStringArrayExtra("notification_id");
				confirmNotifications(startId, notifyIds);
			} else if ("uk.co.cyvemex.billing.GET_PURCHASE_INFORMATION"
					.equals(action)) {
				// Wraps one id in an array; if the extra is missing, the array holds a single
				// null.
				String notifyIds[] = { intent
						.getStringExtra("notification_id") };
				getPurchaseInformation(startId, notifyIds);
			} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED"
					.equals(action)) {
				String signedData = intent
						.getStringExtra("inapp_signed_data");
				String signature = intent.getStringExtra("inapp_signature");
				purchaseStateChanged(startId, signedData, signature);
			} else if ("com.android.vending.billing.RESPONSE_CODE"
					.equals(action)) {
				long requestId = intent
						.getLongExtra("request_id", -1L);
				// A missing response_code is treated as RESULT_ERROR.
				int responseCodeIndex = intent.getIntExtra(
						"response_code", ResponseCode.RESULT_ERROR.ordinal());

				responseReceived(requestId,
						ResponseCode.fromOrdinal(responseCodeIndex));
			}
		}
	}

	public void sendSingleNotification(boolean confirm, int startId,
			String productId) {
		ArrayList productIds = new ArrayList();
		// With confirm false nothing is sent; productId is passed on as the notification id to
		// confirm.
		if (confirm) {
			productIds.add(productId);
			confirmNotifications(startId, (String[]) productIds
					.toArray(new String[productIds.size()]));
		}
	}

	public boolean checkBillingSupported() {
		return new CheckBillingSupportedRequest(this).run();
	}

	public boolean confirmNotifications(int startId,
			String[] notifyIds) {
		return new ConfirmNotificationsRequest(this, startId,
				notifyIds).run();
	}

	public boolean requestPurchase(String productId,
			String developerPayload) {
		return new RequestPurchaseRequest(this, productId,
				developerPayload).run();
	}

	public boolean restoreTransactions() {
		return new RestoreTransactionsRequest(this).run();
	}

	public void unbindMarketService() {
		try {
			// unbindService throws IllegalArgumentException when not bound, so an extra unbind is
			// ignored.
			unbindService(this);
		} catch (IllegalArgumentException e) {
		}
	}

	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only driven by start intents.
		return null;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		billingService = IMarketBillingService.Stub.asInterface(service);

		processPendingRequests();
	}

	public void onServiceDisconnected(ComponentName name) {
		billingService = null;
	}

	public void onStart(Intent intent, int startId) {
		dispatchIntent(intent, startId);
	}

	public static native void m31(String signedData, String signature);

	public static native int m32();
}
