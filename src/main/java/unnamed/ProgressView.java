package unnamed;

/** {@link LoadingDialog} under the name some screens implement. */
public interface ProgressView extends LoadingDialog {
}
