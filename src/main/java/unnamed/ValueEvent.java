package unnamed;

/** The int event {@link TagEvent} under the name some screens post it with. */
public class ValueEvent extends TagEvent {
    public ValueEvent(int value) {
        super(value);
    }
}
