package unnamed;

// a security token device client: initialize() prepares it for use
public interface TokenApi {
    void initialize();
}
