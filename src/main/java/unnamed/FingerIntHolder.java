package unnamed;

/** The app's int event (StatusCodeHolder) under the name the company download and VPN login post it with. */
public class FingerIntHolder extends StatusCodeHolder {
    public FingerIntHolder(int sign) {
        super(sign);
    }
}
