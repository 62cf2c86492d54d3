/*
 * Adds preset headers, query parameters and form fields to every request that passes through this
 * OkHttp interceptor. The nested Builder fills four collections on one instance and returns it.
 * intercept works on one Request.Builder in a fixed order: headers, then query parameters, then
 * form fields, so each step keeps the changes made before it. Form fields are merged only into
 * POST bodies that are URL-encoded forms or multipart.
 */
package com.syvonia.fenravel.network;

import android.text.TextUtils;

import okio.Buffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {

    /**
     * These maps are keyed by name, so putting the same name twice keeps only the last value.
     */
    Map<String, String> queryParams = new HashMap<>();
    Map<String, String> formParams = new HashMap<>();
    Map<String, String> headers = new HashMap<>();
    /**
     * Raw "Name: value" lines; unlike the maps, this list keeps duplicates and order.
     */
    List<String> headerLines = new ArrayList<>();


    private RequestInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // Starts from the request's own headers, and add() appends, so a name already present
        // keeps its old value and also gains the configured one.
        Headers.Builder headersBuilder = request.headers().newBuilder();

        if (headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        if (headerLines.size() > 0) {
            for (String line : headerLines) {
                headersBuilder.add(line);
            }
        }
        // The merged headers are set on the shared builder before the query and form steps call
        // build(); without this, their rebuilt requests would drop the added headers.
        builder.headers(headersBuilder.build());
        request = builder.build();

        if (queryParams.size() > 0) {
            // Adds to the existing query rather than replacing it, so a name already in the URL
            // gets a second value.
            request = applyQueryParams(request.url().newBuilder(), builder, queryParams);
        }

        if (formParams != null && formParams.size() > 0) {
            // Only POST is merged; PATCH forms and other methods go on with the header and query
            // changes only.
            if (request.method().equals("POST")) {
                if (request.body() instanceof FormBody) {
                    // Injected fields go first, then the original ones, so injected {a=1} with
                    // original x=2 encodes as a=1&x=2.
                    FormBody.Builder formBuilder = new FormBody.Builder();

                    if (formParams.size() > 0) {
                        for (Map.Entry<String, String> entry : formParams.entrySet()) {
                            formBuilder.add(entry.getKey(), entry.getValue());
                        }
                    }

                    FormBody oldFormBody = (FormBody) request.body();
                    int size = oldFormBody.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            formBuilder.add(oldFormBody.name(i),oldFormBody.value(i));
                        }
                    }
                    // post() swaps only the body, keeping the URL and headers already set on the
                    // builder.
                    builder.post(formBuilder.build());
                    request = builder.build();
                } else if (request.body() instanceof MultipartBody) {
                    // The body is rebuilt as multipart/form-data, with the injected fields as the
                    // first parts and the original parts after them.
                    MultipartBody.Builder builderIMP = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Map.Entry<String, String> entry : formParams.entrySet()) {
                        builderIMP.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                    List<MultipartBody.Part> parts = ((MultipartBody) (request.body())).parts();
                    if (parts != null && parts.size() > 0) {
                        for(MultipartBody.Part part : parts) {
                            builderIMP.addPart(part);
                        }
                    }
                    builder.post(builderIMP.build());
                    request = builder.build();
                }
            }
        }

        // A POST whose body is neither FormBody nor MultipartBody reaches here with its body
        // untouched.
        return chain.proceed(request);
    }

    private boolean isFormPostRequest(Request request) {

        if (request == null || !TextUtils.equals(request.method(), "POST")) {

            return false;
        }

        RequestBody body = request.body();
        if (body == null) {

            return false;
        }

        MediaType mediaType = body.contentType();
        if (mediaType == null) {

            return false;
        }

        if (!TextUtils.equals(mediaType.subtype(), "x-www-form-urlencoded")) {

            return false;
        }

        return true;
    }

    /**
     * 通过QueryParams中的query值，生成新的Request，用于覆盖原有的Request
     */
    private Request applyQueryParams(HttpUrl.Builder url, Request.Builder builder, Map<String, String> queryParams) {
        Request newRequest = null;
        if (queryParams.size() > 0) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.url(url.build());
            newRequest = builder.build();
        }
        // Returns null only for an empty map, which intercept never passes.
        return newRequest;
    }

    private static String bodyToString(final RequestBody request){
        String bodyStr = "did not work";
        try {
            final Buffer buffer = new Buffer();
            if (request != null) {
                request.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();
        } catch (final IOException e) {
            return bodyStr;
        }
    }

    /**
     * Every call edits the single interceptor created with the Builder; build() returns that same
     * object, so later calls still change it.
     */
    public static class Builder {
        RequestInterceptor interceptor = new RequestInterceptor();

        public Builder addFormParam(final String name, final String value) {
            interceptor.formParams.put(name, value);
            return this;
        }

        public Builder addFormParams(final Map<String, String> formMap) {
            interceptor.formParams.putAll(formMap);
            return this;
        }

        public Builder addHeader(final String name, final String value) {
            interceptor.headers.put(name, value);
            return this;
        }

        public Builder addHeaders(final Map<String, String> headersMap) {
            interceptor.headers.putAll(headersMap);
            return this;
        }

        public Builder addHeaderLine(final String headerLine) {
            // Only a colon is required here; OkHttp's Headers.Builder.add(line) later splits at
            // the first colon, so "X-Tag: 1" passes and "X-Tag 1" throws.
            int index = headerLine.indexOf(":");
            if (index == -1) {
                throw new IllegalArgumentException("Unexpected header: " + headerLine);
            }
            interceptor.headerLines.add(headerLine);
            return this;
        }

        public Builder addHeaderLines(final List<String> headerLineList) {
            // Lines are stored as they are checked, so a bad line throws after the earlier lines
            // in the list were already stored.
            for (String headerLine : headerLineList) {
                int index = headerLine.indexOf(":");
                if (index == -1) {
                    throw new IllegalArgumentException("Unexpected header: " + headerLine);
                }
                interceptor.headerLines.add(headerLine);
            }
            return this;
        }

        public Builder addQueryParam(final String name, final String value) {
            interceptor.queryParams.put(name, value);
            return this;
        }

        public Builder addQueryParams(final Map<String, String> queryParamsMap) {
            interceptor.queryParams.putAll(queryParamsMap);
            return this;
        }

        public RequestInterceptor build() {
            return interceptor;
        }
    }


}
