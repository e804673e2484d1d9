package unnamed;

/** The screen hosting FNKPortalLoginFragment (QRHandleActivity); the fragment closes it itself when done. */
public interface PortalLoginListener {
}
