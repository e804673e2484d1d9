package unnamed;

/** The int event {@link TagEvent} under the name some screens post it with. */
public class LoginEvent extends TagEvent {
    public LoginEvent(int value) {
        super(value);
    }
}
