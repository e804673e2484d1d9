/*
 * Volley failure handler for downloadCompany. It hides the owner's loading view, then
 * showNetworkError picks a toast from the error message.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorListener implements Response.ErrorListener {
    final CompanyBindHandler owner;

    ErrorListener(CompanyBindHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.loadingView.hide();
        owner.showNetworkError(error);
    }
}
