package unnamed;

/** The third-party app list's listener under the name NetWorkAppFragment implements. */
public interface NetworkAppListener extends NetworkAppItemListener {
}
