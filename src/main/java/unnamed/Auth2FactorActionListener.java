package unnamed;

/** The agree / refuse buttons of one page of IdpAppAuth2FactorAdapter. */
public interface Auth2FactorActionListener {
    void onAgree();

    void onRefuse();
}
