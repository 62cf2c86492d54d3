package tv.sdk.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.acos.utils.AcosSettings;
import com.acos.utils.AcosUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Closeable;
import java.io.IOException;

import lib.common.sdk.core.io.ResourceCloser;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestEncryptInterceptor implements Interceptor {

    @Override public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        if (ConfigProxy.getInstance()
            .isAllowed(request.a().toString())) {
            RequestBody requestBody = request.body();
            String contentType = requestBody != null && requestBody.contentType() != null ?
                requestBody.contentType().toString() : "";
            if (TextUtils.equals(contentType, "application/json; charset=utf-8")) {
                String requestContent = readRequestBody(requestBody);
                if (!TextUtils.isEmpty(requestContent)) {
                    if (AcosSettings.getInstance().isEnabled()) {
                        byte[] torrsip = AcosUtil.encrypt(requestContent);
                        RequestBody contentRequestBody = RequestBody.create(MediaType.b("application/octet-stream"), torrsip);
                        return chain.proceed(request.newBuilder().a(contentRequestBody).d());
                    }
                }
            }
        }
        return chain.proceed(request);
    }

    @NonNull private static String readRequestBody(RequestBody requestBody) {
        final c.c_2 buffer = new c.c_2();
        try {
            if (requestBody == null) {
                return "";
            }
            requestBody.writeTo(buffer);
            return buffer.s();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return "";
        } finally {
            ResourceCloser.closeQuietly(new Closeable[] {});
        }
    }
}
