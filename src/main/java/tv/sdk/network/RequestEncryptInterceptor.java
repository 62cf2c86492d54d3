/*
 * Replaces a JSON request body with an encrypted binary body before the request is sent.
 * Encryption happens only when ConfigProxy.isAllowed accepts the full URL, the content type
 * matches exactly, the body reads as non-empty text and Acos encryption is enabled; otherwise the
 * original request goes on unchanged. ResponseDecryptInterceptor handles the reverse for
 * octet-stream responses.
 */
package tv.sdk.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.acos.utils.AcosSettings;
import com.acos.utils.AcosUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Closeable;
import java.io.IOException;

import lib.common.base.utils.io.ResourceCloser;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class RequestEncryptInterceptor implements Interceptor {

    @Override public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        if (ConfigProxy.getInstance()
            .isAllowed(request.url().toString())) {
            RequestBody requestBody = request.body();
            String contentType = requestBody != null && requestBody.contentType() != null ?
                requestBody.contentType().toString() : "";
            // This is an exact string match, so application/json without the charset parameter, or
            // with different case or spacing, is sent unencrypted.
            if (TextUtils.equals(contentType, "application/json; charset=utf-8")) {
                String requestContent = readRequestBody(requestBody);
                if (!TextUtils.isEmpty(requestContent)) {
                    if (AcosSettings.getInstance().isEnabled()) {
                        byte[] torrsip = AcosUtil.encrypt(requestContent);
                        RequestBody contentRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), torrsip);
                        // Keeps the original HTTP method; only the body changes, to the encrypted
                        // bytes typed as application/octet-stream.
                        return chain.proceed(request.newBuilder().method(request.method(), contentRequestBody).build());
                    }
                }
            }
        }
        return chain.proceed(request);
    }

    /**
     * Writes the body into a buffer and decodes it as UTF-8. A null body or any failure during
     * writeTo yields an empty string, which makes intercept skip encryption.
     */
    @NonNull private static String readRequestBody(RequestBody requestBody) {
        final Buffer buffer = new Buffer();
        try {
            if (requestBody == null) {
                return "";
            }
            requestBody.writeTo(buffer);
            return buffer.readUtf8();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return "";
        } finally {
            ResourceCloser.closeQuietly(new Closeable[] {});
        }
    }
}
