// Stand-in for GsonUtil of pers.pslilysm.sdk_library, a private library that is on no public registry.
package pers.pslilysm.sdk_library.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class GsonUtil {
    private static final Gson gson = new Gson();

    private GsonUtil() {
    }

    /** The object the JSON text describes, or null when the text is missing or is not JSON of that type. */
    public static <T> T jsonToObject(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
