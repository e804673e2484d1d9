package unnamed;

public interface TokenApi {
    void initialize();
}
