/*
 * Carries one int login state value, fixed at construction and read through getValue.
 */
package unnamed;

public class LoginStateEvent {
    private int value;
    public LoginStateEvent(int value) {
        this.value = value;
    }
    public int getValue() {
        return this.value;
    }
}
