package unnamed;

/** The URL table under the name some callers use: one class with ApiUrls. */
public class ServerConfig extends ApiUrls {
    /** under this name SMSLoginActivity asks for the login SMS code (ApiUrls.getVerifyCodeUrl is the reset-code check) */
    public static String getVerifyCodeUrl() { return buildVerifyCodeUrl(); }
}
