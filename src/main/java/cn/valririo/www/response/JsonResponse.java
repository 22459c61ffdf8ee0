/*
 * Wraps a server reply string as a JSON object and provides status, message and error-code lookups
 * over it. Each getter first treats an unparsable reply, or one without a status field, as a
 * failure, and then reads its own field. Fallback text comes from the app's json_error string
 * resource.
 */
package cn.valririo.www.response;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.res.StringResources;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse {

    protected JSONObject json;
    /**
     * Starts at 1 and is recomputed on every getStatus call.
     */
    private int statusCode;
    // 默认错误操作说明
    private final String defaultError = ManagerApp.getAppContext().getString(StringResources.json_error);

    /**
     * Invalid JSON is only logged and leaves json null, so every getter then reports failure or
     * null.
     */
    public JsonResponse(String buffer) {
        statusCode = 1;
        try {
            json = new JSONObject(buffer);
        } catch (JSONException e) {
            // json字符串不合法
            DebugLog.logException(e);
        }
    }

    /**
     * 返回JSON 0.成功；1.不成功
     */
    public int getStatus() {
        if ((json == null) || !json.has("status")) {
            statusCode = 1;
        } else {
            // Case is ignored here: "SUCCESS" yields 0, while "ok" or a missing value yields 1.
            statusCode = json.optString("status", "error").equalsIgnoreCase("success") ? 0 : 1;
        }
        return statusCode;
    }

    /**
     * 返回错误操作说明
     *
     * @return 错误操作说明
     */
    public String getMessage() {
        String result;
        if ((json == null) || !json.has("status")) {
            result = null;
        } else if (json.has("messages")) {
            // 提取操作错误说明
            JSONArray msgError = json.optJSONArray("messages");
            // Entries are joined with no separator, so ["a","b"] becomes "ab". A messages field
            // takes priority over a single message field.
            StringBuffer bufError = new StringBuffer(200);
            try {
                for (int i = 0; i < msgError.length(); i++) {
                    bufError.append(msgError.get(i));
                }
            } catch (JSONException e) {
                // json字符串不合法
                DebugLog.logException(e);
            }
            result = bufError.toString();
        } else if (json.has("message")) {
            result = json.optString("message", defaultError);
        } else {
            result = defaultError;
        }

        return result;
    }

    /**
     * 返回系统内错误码
     *
     * @return 系统内错误码
     */
    public String getErrorCode() {
        String errorCode;
        // Both status and result must be present. If result lacks errorCode or is not an object,
        // the default error text is used.
        if ((json == null) || !json.has("status") || !json.has("result")) {
            errorCode = null;
        } else {
            JSONObject result = json.optJSONObject("result");
            if (result != null && result.has("errorCode")) {
                // 提取错误码
                errorCode = result.optString("errorCode", defaultError);
            } else {
                errorCode = defaultError;
            }
        }

        return errorCode;
    }

    public JSONObject getJson() {
        return json;
    }

}
