package unnamed;

/** QRHandleActivity as the host of FNKPortalLoginFragment. */
public interface QRResultListener extends PortalLoginListener {
}
