package unnamed;

/**
 * A screen that can show a busy state while the company is fetched or the VPN logs in
 * (CompanyBindHandler, VpnLoginHelper call show/hide; the screens write showLoading/hideLoading).
 */
public interface LoadingDialog {

    void showLoading();

    void hideLoading();

    default void show() {
        showLoading();
    }

    default void hide() {
        hideLoading();
    }

    /** SetNewPasswordActivity calls this beside hiding its own loading view; no screen-wide dialog is open then. */
    static void dismiss() {
    }
}
