package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The app's one Volley queue. */
public class RequestQueueProvider {
    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return requestQueue;
    }

    public static RequestQueue getQueue(Context context) {
        return getRequestQueue(context);
    }

    /** null drops the queue (its requests stop), so the next call makes a new one */
    public static synchronized void setRequestQueue(RequestQueue queue) {
        if (queue == null && requestQueue != null) {
            requestQueue.stop();
        }
        requestQueue = queue;
    }
}
