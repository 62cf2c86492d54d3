/*
 * Builds the JSON envelope that SignInterceptor sends and computes request signatures. Each signer
 * variant passes the input and its own key to computeSign, which reduces the digest to a short
 * lowercase string.
 */
package tv.app.http.core;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import app.ui.span.DigestUtil;
import lib.common.base.utils.log.DebugLogger;

public class SignedParams {
    private static final String TAG = "ApiHelp";
    private static final boolean DEBUG = false;
    public static final String KEY_PARAMS = "params";
    public static final String KEY_COMMON = "common";

    private static final String EMPTY_KEY_E = "";

    private static final String EMPTY_KEY_F = "";

    private static final String EMPTY_KEY_G = "";

    private static final String EMPTY_KEY_H = "";

    private static final String EMPTY_KEY_I = "";

    static String signStandard(String jsonStr) {
        String appKey = EMPTY_KEY_I;
        return computeSign(jsonStr, appKey);
    }

    static String signLegacy(String jsonStr) {
        String appKey = EMPTY_KEY_E;
        return computeSign(jsonStr, appKey);
    }

    static String signMode6(String jsonStr) {
        String appKey = EMPTY_KEY_G;
        return computeSign(jsonStr, appKey);
    }

    static String signMode5(String jsonStr) {
        String appKey = EMPTY_KEY_H;
        return computeSign(jsonStr, appKey);
    }

    static String signPlain(String jsonStr) {
        return computeSign(jsonStr, "");
    }

    /**
     * The envelope holds the original object under params, and the public parameters plus _reqId
     * under common; with onlyData false, common holds only _reqId. If adding an entry fails, the
     * error is printed and whatever was already added is still returned.
     */
    static String buildBody(JSONObject jsonObject, boolean onlyData, String reqId) {
        JSONObject result = new JSONObject();
        Map<String, Object> publicMap = onlyData ? CommonParams.buildPrefixedParams() : new HashMap<String, Object>();
        JSONObject common = new JSONObject(publicMap);
        try {
            result.put(KEY_PARAMS, jsonObject);
            common.put("_reqId", reqId);
            result.put(KEY_COMMON, common);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * Hashes the input with the key appended, then keeps the 20 characters at indexes 2 to 21 of
     * the hex digest. They are lowercased under a fixed locale so the result does not vary with
     * the device locale. A digest shorter than 22 characters would throw.
     */
    private static String computeSign(String jsonStr, String key) {
        String sign = DigestUtil.digestHex(jsonStr + key);
        sign = sign.substring(2, 22).toLowerCase(Locale.US);
        if (DebugLogger.isEnabled()) {
            DebugLogger.log("NetWorkInterceptor", "value: " + jsonStr + " sign = " + sign);
        }
        return sign;
    }
}
