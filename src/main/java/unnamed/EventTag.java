package unnamed;

/** The int event {@link TagEvent} under the name some screens post it with. */
public class EventTag extends TagEvent {
    public EventTag(int value) {
        super(value);
    }
}
