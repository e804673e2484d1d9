package unnamed;

/** The Volley queue under the name some callers use: one queue with RequestQueueProvider. */
public class RequestQueueFactory extends RequestQueueProvider {
}
