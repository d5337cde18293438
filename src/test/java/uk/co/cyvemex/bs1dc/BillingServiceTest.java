/*
 * Robolectric tests for BillingService and PurchaseParser. Requests made before the market binding
 * exists wait in the static pendingRequests queue and reach the fake MarketBilling binder only
 * once the main looper runs the bind. The answer to each request is read back from log lines under
 * the "BillingService" tag. The static fields (billingService, pendingRequests, requestMap) are
 * shared across tests, so setUp resets them before each one.
 */
package uk.co.cyvemex.bs1dc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.MarketBilling;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {
	/**
	 * Fake market binder: requests keeps each request bundle in the order it was sent, and
	 * answerWith sets the response code it returns.
	 */
	private final MarketBilling market = new MarketBilling();
	private BillingService service;

	@Before
	public void setUp() {
		// The static service reference and queues outlive a single test, so they are cleared here
		// before a new service is set up.
		BillingService.billingService = null;
		BillingService.pendingRequests.clear();
		BillingService.requestMap.clear();
		// Points the market bind intent at the fake binder; the connection is only delivered when
		// the main looper is idled.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "MarketBillingService"), market);
		service = Robolectric.setupService(BillingService.class);
	}

	/**
	 * Runs the main looper's queued tasks, which delivers the pending service connection and
	 * anything it posts.
	 */
	private static void bind() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Joins every logged message under the tag in log order, one per line, so a test can compare
	 * all answers at once.
	 */
	private static String answers() {
		String text = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingService"))
			text += item.msg + "\n";
		return text;
	}

	@Test
	public void callsWaitForTheMarketThenGetItsUnpaidAnswer() {
		assertTrue(service.checkBillingSupported());
		assertTrue(service.requestPurchase("sword", "player1"));
		assertTrue(service.restoreTransactions());
		assertTrue(service.confirmNotifications(3, new String[] { "n1" }));
		// With no connection yet, all four calls return true but are only queued.
		assertEquals(4, BillingService.pendingRequests.size());
		assertTrue(market.requests.isEmpty());
		bind();
		assertTrue(BillingService.pendingRequests.isEmpty());
		// The bundles are sent in call order, so index 1 is the purchase and index 3 the
		// confirmation.
		assertEquals("sword", market.requests.get(1).getString("item_id"));
		assertEquals("player1", market.requests.get(1).getString("developer_payload"));
		assertArrayEquals(new String[] { "n1" }, market.requests.get(3).getStringArray("notification_id"));
		assertEquals("CHECK_BILLING_SUPPORTED: RESULT_BILLING_UNAVAILABLE\n"
				+ "REQUEST_PURCHASE: RESULT_BILLING_UNAVAILABLE\n"
				+ "RESTORE_TRANSACTIONS: RESULT_BILLING_UNAVAILABLE\n"
				+ "CONFIRM_NOTIFICATIONS: RESULT_BILLING_UNAVAILABLE\n", answers());
		// Each request is dropped from requestMap once it has its final answer.
		assertTrue(BillingService.requestMap.isEmpty());
	}

	@Test
	public void purchaseStateChangeGrantsNothing() {
		service.checkBillingSupported();
		bind();
		// startId 2 carries signed purchase data; the test expects no broadcast and no further
		// market request beyond the first check.
		service.onStart(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
				.putExtra("inapp_signed_data", "{\"orders\":[{\"notificationId\":\"n1\",\"orderId\":\"o1\","
						+ "\"productId\":\"sword\",\"purchaseTime\":5,\"purchaseState\":0}]}")
				.putExtra("inapp_signature", "signature"), 2);
		bind();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		assertEquals(1, market.requests.size());
	}

	@Test
	public void queueStopsTheServiceAtItsHighestStartIdOnly() {
		service.checkBillingSupported();
		bind();
		assertFalse(shadowOf(service).isStoppedBySelf());
		// After the disconnect, the next starts queue again; ids 6 then 5 arrive out of order, and
		// after rebinding the service stops with 6, the highest, not 5, the last.
		service.onServiceDisconnected(null);
		service.onStart(new Intent("uk.co.cyvemex.billing.CONFIRM_NOTIFICATION")
				.putExtra("notification_id", new String[] { "n1" }), 6);
		service.onStart(new Intent("uk.co.cyvemex.billing.GET_PURCHASE_INFORMATION")
				.putExtra("notification_id", "n2"), 5);
		bind();
		assertEquals(3, market.requests.size());
		assertEquals(6, shadowOf(service).getStopSelfId());
	}

	@Test
	public void responseCodeReachesOnlyTheRequestItNames() {
		// The market answers RESULT_OK at once, so nothing is logged until a RESPONSE_CODE intent
		// names the request; ids follow call order, so the check is 1 and the restore is 2.
		market.answerWith(ResponseCode.RESULT_OK.ordinal());
		service.checkBillingSupported();
		service.restoreTransactions();
		bind();
		assertEquals("", answers());
		service.onStart(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", 2L)
				.putExtra("response_code", ResponseCode.RESULT_USER_CANCELED.ordinal()), 1);
		assertEquals("RESTORE_TRANSACTIONS: RESULT_USER_CANCELED\n", answers());
		service.onStart(new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", 1L)
				.putExtra("response_code", 99), 2);
		assertTrue(answers().endsWith("CHECK_BILLING_SUPPORTED: RESULT_ERROR\n"));
		assertTrue(BillingService.requestMap.isEmpty());
	}

	@Test
	public void parserReadsEachOrdersFields() {
		// Empty signature; an order with no notificationId parses with that field null, while an
		// order holding only orderId makes the whole result null.
		ArrayList<PurchaseRecord> purchases = PurchaseParser.parse("{\"orders\":[{\"orderId\":\"o1\","
				+ "\"productId\":\"sword\",\"purchaseTime\":5,\"purchaseState\":2,\"developerPayload\":\"p\"}]}", "");
		PurchaseRecord purchase = purchases.get(0);
		assertNull(purchase.notificationId);
		assertEquals("o1 sword 5 2 p", purchase.orderId + " " + purchase.productId + " "
				+ purchase.purchaseTime + " " + purchase.purchaseState + " " + purchase.developerPayload);
		assertNull(PurchaseParser.parse("{\"orders\":[{\"orderId\":\"o1\"}]}", ""));
	}
}
