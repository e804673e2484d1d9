package unnamed;

/** What a screen hands back to the helpers working for it. */
public interface ActivityCallback {

    void onComplete();

    void onCallback(int code);
}
