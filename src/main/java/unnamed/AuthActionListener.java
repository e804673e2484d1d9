package unnamed;

/** The answer given to a pending company-app sign-in (IdpAppAuth2FactorActivity): approve or deny it. */
public interface AuthActionListener extends Auth2FactorActionListener {
    void onApprove();

    void onDeny();

    @Override
    default void onAgree() {
        onApprove();
    }

    @Override
    default void onRefuse() {
        onDeny();
    }
}
