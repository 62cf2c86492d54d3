/*
 * Decrypts binary responses after the network call returns. When the body is declared
 * application/octet-stream and Acos encryption is enabled, the whole body is read, decrypted to a
 * string and put into a rebuilt response. Other content types and disabled encryption pass the
 * response through untouched.
 */
package tv.sdk.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.acos.utils.AcosSettings;
import com.acos.utils.AcosUtil;

import java.io.IOException;

import lib.common.base.utils.log.DebugLogger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 加密结果解密。
 */
public class ResponseDecryptInterceptor implements Interceptor {

    @Override public Response intercept(@NonNull Chain chain) throws IOException {
        String tag = "ResponseInterceptor";
        Request request = chain.request();
        Response response = chain.proceed(request);

        if (response.body() != null && response.body().contentType() != null && TextUtils.equals(response
            .body()
            .contentType()
            .toString(), "application/octet-stream")) {
            if (AcosSettings.getInstance().isEnabled()) {
                // bytes() loads the entire body into memory and consumes it, so the original body
                // can't be read again and the decrypted content has to go into a new response.
                byte[] respContent = response.body().bytes();
                if (respContent != null && respContent.length > 0) {
                    if(DebugLogger.isEnabled()){
                        DebugLogger.debug(tag,"before AcosUtil.decrypt");
                    }
                    String content = AcosUtil.decrypt(respContent);
                    if(DebugLogger.isEnabled()){
                        DebugLogger.debug(tag,"content = " + content);
                    }
                    // The new body keeps the octet-stream content type even though it now holds
                    // the decrypted text.
                    ResponseBody body =
                        ResponseBody.create(response.body().contentType(), content);
                    response = response.newBuilder().body(body).build();
                }
            }
        }
        return response;
    }
}
