/*
 * Runnable that carries a profile onto a worker thread and calls the owner's startTunnel with it,
 * so TunnelManager.start does not block its caller.
 */
package unnamed;

import com.brabevia.sdk.ProxyProfile;

class ProxyStartTask implements Runnable {
	private final ProxyProfile profile;
	final TunnelManager owner;

	public ProxyStartTask(TunnelManager owner, ProxyProfile context) {
		this.owner   = owner;
		this.profile = context;
	}

	@Override
	public void run() {
		owner.startTunnel(profile);
	}
}
