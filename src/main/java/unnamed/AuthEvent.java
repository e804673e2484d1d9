package unnamed;

/** The int event {@link TagEvent} under the name some screens post it with. */
public class AuthEvent extends TagEvent {
    public AuthEvent(int value) {
        super(value);
    }
}
