// Stand-in for the Volcano SDK's parameter serializer (util.ParamSerializer, not served): the map as
// a JSON object.
package util;

import org.json.JSONObject;

import java.util.Map;

public final class ParamSerializer {
    private ParamSerializer() {
    }

    public static String serialize(Map<String, Object> params) {
        return new JSONObject(params).toString();
    }
}
