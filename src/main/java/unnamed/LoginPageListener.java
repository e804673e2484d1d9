package unnamed;

/**
 * Two notifications for the page being shown and hidden.
 */
public interface LoginPageListener {
    void onPageShown();
    void onPageHidden();
}
