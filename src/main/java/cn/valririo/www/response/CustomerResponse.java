/*
 * Turns a server reply into a customer object by decoding its sdkCustomer field with Gson.
 */
package cn.valririo.www.response;

import cn.valririo.www.vo.SdkCustomer;

import com.google.gson.Gson;

public class CustomerResponse extends JsonResponse {

    public CustomerResponse(String buffer) {
        super(buffer);
    }

    public SdkCustomer getSdkCustomer() {
        SdkCustomer resultData = null;
        if (json != null) {
            // A missing status counts as error and yields null. Any status other than error, not
            // only success, lets the customer be parsed.
            if (!json.optString("status", "error").equals("error")) {
                if (json.has("sdkCustomer")) {
                    Gson gson = new Gson();
                    resultData = gson.fromJson(json.optString("sdkCustomer"), SdkCustomer.class);
                }
            }
        }
        return resultData;
    }
}
