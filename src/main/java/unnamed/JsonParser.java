package unnamed;

/** Gson parsing of one message type (push messages); the static fromJson is GsonUtils'. */
public class JsonParser<T> extends GsonUtils {
    private final Class<T> type;

    public JsonParser(Class<T> type) {
        this.type = type;
    }

    public T parse(String json) {
        return fromJson(json, type);
    }
}
