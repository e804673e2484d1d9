package unnamed;

/** The int event {@link TagEvent} under the name some screens post it with. */
public class MessageEvent extends TagEvent {
    public MessageEvent(int value) {
        super(value);
    }
}
