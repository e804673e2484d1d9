package unnamed;

/** The URL table under the name some callers use: one class with ApiUrls. */
public class ServerConfig extends ApiUrls {
}
