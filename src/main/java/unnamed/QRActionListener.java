package unnamed;

/** QRHandleActivity as the host of QRWebLoginFragment: retry or cancel the web login. */
public interface QRActionListener extends FingerprintPromptListener {
}
