/*
 * OkHttp interceptor that rewrites each request body into a signed form before sending it.
 * Form-encoded bodies are merged with a request id and, when common parameters are enabled, the
 * public parameters, then signed over their sorted key-value pairs. Any other body is parsed as
 * JSON, wrapped by SignedParams.buildBody and signed over the resulting JSON text. The signer
 * variant depends on the RequestTag mode; the signature goes into a Sign header and, for forms,
 * also into a _sign field. The rebuilt request is sent as a POST.
 */
package tv.app.http.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import org.json.JSONObject;

import lib.common.base.utils.io.ResourceCloser;
import lib.common.base.utils.log.DebugLogger;
import tv.sdk.network.NonceGenerator;
import tv.sdk.network.RequestTag;

public class SignInterceptor implements Interceptor {
    private static final String KEY_SIGN = "_sign";
    /**
     * When true, public parameters are merged in and the mode-specific signers are used. When
     * false, only the request id is added and signPlain is used.
     */
    private final boolean addCommon;

    public SignInterceptor(boolean common) {
        this.addCommon = common;
    }

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();

        Object tag = request.tag();
        RequestTag requestTag = null;
        // Requests without a RequestTag are treated as mode 0 and use the standard signer.
        int mode = 0;
        if (tag instanceof RequestTag) {
            requestTag = (RequestTag) tag;
            mode = requestTag.getMode();
        }
        // The content type must equal the form type exactly; a form type carrying a charset
        // parameter goes down the JSON path, as does a null body.
        String contentType = (body != null && body.contentType() != null) ? body.contentType().toString() : "";

        if (TextUtils.equals(contentType, "application/x-www-form-urlencoded")) {
            request = buildFormBody(request, (FormBody) body, requestTag, mode, addCommon);
        } else {
            // A missing or empty body becomes an empty params object, so requests without a body
            // still leave with a signed JSON envelope.
            String newBody = buildJsonBody(body, requestTag, addCommon);
            String sign;
            if (addCommon) {
                switch (mode) {
                    case 5:
                        sign = SignedParams.signMode5(newBody);
                        break;
                    case 6:
                        sign = SignedParams.signMode6(newBody);
                        break;
                    default:
                        sign = SignedParams.signStandard(newBody);
                        break;
                }
            } else {
                sign = SignedParams.signPlain(newBody);
            }
            // If the body cannot be parsed as a JSON object, newBody is null, and the original
            // request is then sent unchanged and unsigned.
            if (newBody == null || TextUtils.isEmpty(sign)) {
                Log.w("okHttp","not add public params,please make sure it's you want");
                return chain.proceed(request);
            }
            if (DebugLogger.isEnabled()) {
                DebugLogger.log("NetWorkInterceptor",
                    "raw data url: " + request.url() + "requestContent: " + newBody + " sign: " + sign);
            }
            // post() replaces both method and body, so the request becomes a POST whatever its
            // method was before.
            String mediaType = "application/json; charset=utf-8";
            RequestBody newbody = RequestBody.create(MediaType.parse(mediaType), newBody);
            request = request.newBuilder().header("Sign", sign)
                .post(newbody).build();
        }

        return chain.proceed(request);
    }


    /**
     * Writes the body into an in-memory buffer and decodes it as UTF-8. A null body or any write
     * failure yields an empty string, which callers treat like no body.
     */
    private static String readBody(RequestBody requestBody) {
        final Buffer buffer = new Buffer();
        try {
            if (requestBody == null) {
                return "";
            }
            requestBody.writeTo(buffer);
            return buffer.readUtf8();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ResourceCloser.closeQuietly();
        }
        return "";
    }

    /**
     * onlyData true adds the public parameters to the common object. Any parse or build failure
     * returns null; for example, a body holding a JSON array rather than an object fails.
     */
    private static String buildJsonBody(RequestBody body, RequestTag requestTag, boolean onlyData) {
        String newBody = readBody(body);
        try {
            JSONObject json;
            if (TextUtils.isEmpty(newBody)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(newBody);
            }
            // An id already on the tag is reused. Otherwise a nonce is derived from the body's
            // hash code, or from -1 when there is no body, and written back into the tag so the
            // tag carries the id sent in the body.
            String reqId = requestTag != null ? requestTag.getReqId() : "";
            if (TextUtils.isEmpty(reqId)) {
                reqId = NonceGenerator.generateNonce((body != null ? body.hashCode() : -1) + "");
                if (requestTag != null) {
                    requestTag.setReqId(reqId);
                }
            }

            newBody = SignedParams.buildBody(json, onlyData, reqId);
        } catch (Throwable e) {
            e.printStackTrace();
            newBody = null;
        }

        return newBody;

    }

    /**
     * TreeMap keeps keys sorted, so the signed string does not depend on form field order. A
     * repeated form name keeps only its last value.
     */
    private Request buildFormBody(Request request, FormBody formBody, RequestTag requestTag, int mode, boolean onlyData) {
        Map<String, String> oldArgs = new TreeMap<>();
        if (formBody != null && formBody.size() > 0) {
            int size = formBody.size();
            for (int i = 0; i < size; i++) {
                oldArgs.put(formBody.name(i), formBody.value(i));
            }
        }

        String reqId = requestTag != null ? requestTag.getReqId() : "";
        if (TextUtils.isEmpty(reqId)) {
            reqId = NonceGenerator.generateNonce((formBody != null ? formBody.hashCode() : -1) + "");
            if (requestTag != null) {
                requestTag.setReqId(reqId);
            }
        }
        oldArgs.put("_reqId", reqId);

        // Public parameters are merged after the form fields and _reqId, so a form field with the
        // same name is overwritten by the public value.
        Map<String, String> publicArgs = onlyData ? CommonParams.buildStringParams() : new HashMap<String, String>();


        if (publicArgs != null && !publicArgs.isEmpty()) {
            oldArgs.putAll(publicArgs);
        }

        final StringBuilder signValue = new StringBuilder();
        // With common parameters, the signed string is every key followed by its value in sorted
        // order with no separators; for example, {b=2, a=1} becomes a1b2. Without them, only the
        // data field's value is signed, and a missing data field appends the text null.
        if (onlyData) {
            for (Map.Entry<String, String> entry : oldArgs.entrySet()) {
                signValue.append(entry.getKey());
                signValue.append(entry.getValue() == null ? "" : entry.getValue());
            }
        } else {
            signValue.append(oldArgs.get("data"));
        }

        String sign;
        if (onlyData) {
            switch (mode) {
                case 5:
                    sign = SignedParams.signMode5(signValue.toString());
                    break;

                case 6:
                    sign = SignedParams.signMode6(signValue.toString());
                    break;

                default:
                    sign = SignedParams.signStandard(signValue.toString());
                    break;
            }
        } else {
            sign = SignedParams.signPlain(signValue.toString());
        }
        // _sign is added after the signature is computed, so it is never part of the signed
        // string.
        oldArgs.put(KEY_SIGN, sign);

        byte[] bytes = encodeForm(oldArgs);
        RequestBody newForm = FormBody.create(MediaType.parse("application/x-www-form-urlencoded"), bytes);
        return request.newBuilder().header("Sign", sign)
                .post(newForm).build();
    }

    /**
     * URL-encodes each key and value as UTF-8 and joins them as key=value&, leaving a trailing
     * ampersand. For example, {a=1, b=x y} gives a=1&b=x+y&. A null value is sent as an empty
     * value.
     */
    private byte[] encodeForm(Map<String, String> args) {
        StringBuilder result = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : args.entrySet()) {
                result.append(URLEncoder.encode(entry.getKey(), "utf-8"));
                result.append('=');
                result.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "utf-8"));
                result.append('&');
            }
            return result.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + "utf-8", e);
        }
    }
}
