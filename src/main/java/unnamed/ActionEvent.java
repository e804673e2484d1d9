package unnamed;

/** The int event {@link TagEvent} under the name some screens post it with. */
public class ActionEvent extends TagEvent {
    public ActionEvent(int value) {
        super(value);
    }
}
