/*
 * Turns a raw ResponseBody from a reactive stream into a typed BaseResponse and a NetworkCallback
 * outcome. onNext reads the body as text and parses it with GsonFactory's Gson into the type held
 * by the TypeToken. It then routes the result: success needs a non-null vdata and an accepted
 * errorid, and everything else goes through onError, which forwards to the callback. The logout
 * path clears the stored user and the persisted cookies, then sets the logout_switch preference.
 */
package com.syvonia.fenravel.network.base;

import android.text.TextUtils;

import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.exception.ApiException;
import com.syvonia.fenravel.network.gson.GsonFactory;
import com.syvonia.fenravel.utils.PreferenceHelper;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class BaseSubscriber<T> implements Subscriber<ResponseBody> {
    private NetworkCallback<T> mNetworkCallback;
    private TypeToken typeToken;

    public BaseSubscriber(NetworkCallback<T> networkCallback, TypeToken typeToken) {
        mNetworkCallback = networkCallback;
        this.typeToken = typeToken;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Subscription subscription) {
        // Asks for unbounded demand up front, so the upstream never waits on this subscriber
        // before emitting.
        subscription.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        try {
            // string() reads the whole body at once and can throw IOException, which the catch at
            // the end turns into onError.
            String json = responseBody.string();
            if (!TextUtils.isEmpty(json)) {
                // json2Obj returns null instead of throwing on malformed JSON, so a parse failure
                // arrives here as null and is reported below as a NullPointerException.
                BaseResponse baseResp = (BaseResponse) json2Obj(json, typeToken.getType());
                if (baseResp != null) {
                    // A well-formed reply still fails when vdata is null, even with errorid 0:
                    // {"errorid":0,"vdata":null} ends in onError with errordesc.
                    if(baseResp.vdata != null) {
                        // error ids 0 and 17320 count as success
                        if(baseResp.errorid == 0 || baseResp.errorid == 17320){
                            if (mNetworkCallback != null) {
                                // The callback receives both the parsed object and the raw json
                                // string.
                                mNetworkCallback.onSuccess(baseResp, json);
                            }
                        } else {
                            // error id 104 forces a logout
                            if(baseResp.errorid == 104) {
                                logout();
                            }
                            onError(new ApiException(baseResp.errordesc));
                        }
                    } else {
                        if(baseResp.errorid == 104) {
                            logout();
                        }
                        onError(new ApiException(baseResp.errordesc));
                    }

                } else {
                    onError(new NullPointerException());
                }
            } else {
                onError(new NullPointerException());
            }
        } catch (IOException e) {
            e.printStackTrace();
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mNetworkCallback != null) {
            mNetworkCallback.onError(e);
        }
    }

    private Object json2Obj(String json, Type type) {
        Object obj = null;
        try {
            obj = GsonFactory.getGson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return obj;
    }

    static void logout() {
        UserPrefs.getInstance().clearUser();
        SharedPrefsCookiePersistor sharedPrefsCookiePersistor = new SharedPrefsCookiePersistor(AppContext.getContext());
        sharedPrefsCookiePersistor.clear();
        PreferenceHelper.getInstance().putBoolean("logout_switch", true);
    }
}
