package unnamed;

import android.net.Uri;

public class SecretUtil {

    private static String[] splitParts;

    public static Uri parseUri(String content){
        return null != content ? Uri.parse(content) : null;
    }

    public static String extractSecret(Uri uri, String content) {
        String secret = "";
        try {
            secret = normalizeSecret(uri.getQueryParameter("secret"));
        } catch (UnsupportedOperationException unsupportedOperationException) {
            // non-hierarchical uri
        } catch (NullPointerException nullPointerException) {
            // A null uri, or a missing parameter that reaches normalizeSecret as null, lands here.
            // For example, "x?secret=AB&k=1" yields "AB", taken without the digit mapping.
            if (content.contains("secret=")) {
                splitParts = content.split("secret=");
                secret = splitParts[1].split("&")[0];
            }
        } catch (Exception ex) {
            secret = splitParts[1];
        }
        if (secret == null || secret.length() == 0) {
            secret = "";
        }
        if (secret.contains("8") || secret.contains("9")) {
            secret = "";
        }
        return secret;
    }

    public static String normalizeSecret(String secret) {
        // Example: "A1B0" becomes "AIBO".
        return secret.replace('1', 'I').replace('0', 'O');
    }


}
