/*
 * Callback that receives each tunnel status event with its message text.
 */
package unnamed;

import com.brabevia.sdk.core.TunnelStatus.EVENT_STATUS;

public interface TunnelStatusListener {
	public void onStatus(EVENT_STATUS event, String msg);

}
