/*
 * AsyncTask that sends one form-encoded POST built from the parameter list it was given, using
 * only the first URL of its arguments and returning nothing.
 */
package app.telemetry;

import android.os.AsyncTask;

import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

final class ReportTask extends AsyncTask {
    private List params;

    public ReportTask(List params) {
        super();
        this.params = params;
    }

    // Posts the form parameters to the first URL; failures are ignored.
    private Void postRequest(String[] urls) {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(urls[0]);
            post.setEntity(new UrlEncodedFormEntity(this.params));
            client.execute(post);
            client.getConnectionManager().shutdown();
        }
        catch(Exception e) {}

        return null;
    }

    @Override
    protected final Object doInBackground(Object[] urls) {
        // ReportRunnable passes a String[] as the varargs array, so this cast holds; a different
        // array type would throw here, outside the catch in postRequest.
        return this.postRequest(((String[])urls));
    }
}
