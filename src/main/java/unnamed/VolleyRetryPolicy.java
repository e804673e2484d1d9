/*
 * Gives a Volley request a 10,000 ms timeout with zero retries, so the default backoff multiplier
 * never takes effect.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

public class VolleyRetryPolicy {

    public static synchronized void applyRetryPolicy(Request request) {
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,  //超时时间为 10000
                0,  // 重试0次
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


}
