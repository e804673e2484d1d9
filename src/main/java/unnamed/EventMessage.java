package unnamed;

/** The int event {@link TagEvent} under the name some screens post it with. */
public class EventMessage extends TagEvent {
    public EventMessage(int value) {
        super(value);
    }
}
