package unnamed;

/**
 * The app's int event on the EventBus (the screens post it under several names: EventTag, MessageEvent,
 * EventMessage, LoginEvent, ActionEvent, AuthEvent, ValueEvent, all this one type).
 */
public class TagEvent {
    private int value;

    public TagEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
