/*
 * Sends one request and reports its result to the given listener.
 */
package unnamed;

public interface RequestSender {
	void send(ServerRequest req, NetworkResponseListener respListener);
}
