package unnamed;

/** QRHandleActivity as the host of QRAddConfidenceDeviceFragment: reset or toggle when the device is added. */
public interface QRStateListener extends ToggleResetListener {
}
