package unnamed;

/** The {@link LoginStateEvent} under the name the VPN certificate download and the company fetch post it with. */
public class FingerIntHolder extends LoginStateEvent {
    public FingerIntHolder(int value) {
        super(value);
    }
}
