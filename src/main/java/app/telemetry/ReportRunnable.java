/*
 * Carries a form-parameter list and a URL from the reporter's Handler to a new ReportTask, which
 * it starts when run so the HTTP POST happens in the background.
 */
package app.telemetry;

import java.util.List;

final class ReportRunnable implements Runnable {
    private DeviceInfoReporter owner;
    private List params;
    private String url;

    ReportRunnable(DeviceInfoReporter owner, List params, String url) {
        super();
        this.owner = owner;
        this.params = params;
        this.url = url;
    }

    @Override
    public final void run() {
        new ReportTask(this.params).execute(new String[]{this.url});
    }
}
