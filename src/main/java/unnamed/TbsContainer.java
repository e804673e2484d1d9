/*
 * Parses decoded tbs JSON into an object holding its own ifaa block; parse returns null when the
 * text cannot be read.
 */
package unnamed;

public class TbsContainer {

    private IfaaPayload ifaa;

    public IfaaPayload getIfaa() {
        return ifaa;
    }

    public static TbsContainer parse(String jsonStr) {
        IfaaLogger.logDebug("jsonStr = " + jsonStr);
        try {
            return GsonHolder.getGson().fromJson(jsonStr, TbsContainer.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
