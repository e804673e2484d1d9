package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson解析工具类
 */

public class GsonUtils {

    public static <T> T fromJson(String json, Class<T> cls) {
        T t = null;
        try {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            t = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
