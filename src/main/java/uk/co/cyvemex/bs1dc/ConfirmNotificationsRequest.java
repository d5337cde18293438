package uk.co.cyvemex.bs1dc;

/** Tells the market that its purchase notifications were received. */
class ConfirmNotificationsRequest extends BillingRequest {
	ConfirmNotificationsRequest(BillingService service, int startId, String[] notifyIds) {
		super(service, startId, "CONFIRM_NOTIFICATIONS");
		request.putStringArray("notification_id", notifyIds);
	}
}
