/*
 * Wraps the UserService endpoints (login codes, mobile, SMS and third-party login, profile reads
 * and edits, avatar uploads, account binding) in one lazily created client bound to the production
 * base URL. Every method follows one pattern. It calls the service, attaches a BaseConsumer made
 * from the callback and a TypeToken for the exact BaseResponse type, subscribes on a newly created
 * thread, and ends in an ErrorHandlerSubscriber holding that same callback. The methods return
 * void at once, so results reach the caller only through the callback. Get the object through
 * getInstance, since each method reads the service through the static instance field.
 */
package com.syvonia.fenravel.network.api2;

import com.google.gson.reflect.TypeToken;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.entity.user.UserBean;
import com.syvonia.fenravel.entity.user.UserJson;
import com.syvonia.fenravel.network.RetrofitClient;
import com.syvonia.fenravel.network.api.UserService;
import com.syvonia.fenravel.network.base.BaseConsumer;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.ErrorHandlerSubscriber;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.network.upload.UploadPartUtil;

import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class UserApi {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * threads that skip the lock.
     */
    private static volatile UserApi instance = null;

    /**
     * Set once in the private constructor and never reassigned, so every request from this class
     * shares one service proxy and one base URL.
     */
    private UserService service;

    /**
     * Creates the object on first use. The inner check under the class lock keeps two racing first
     * callers from building two clients.
     */
    public static UserApi getInstance() {
        if (instance == null) {
            synchronized(UserApi.class) {
                if (instance == null) {
                    instance = new UserApi();
                }
            }
        }
        return instance;
    }

    private UserApi() {
        // Binding to AppConfig.PROD_BASE_URL here fixes the host for every method below, so
        // changing it moves all user requests at once.
        service = RetrofitClient.createService(UserService.class, AppConfig.PROD_BASE_URL);
    }

    public void sendLoginCode(String phone, final NetworkCallback<Object> callback) {
        // The Disposable from subscribe is dropped, so a started request cannot be cancelled here.
        // The callback can still fire after the caller has moved on.
        instance.service.sendLoginCode(phone)
                .doOnNext(new BaseConsumer<BaseResponse<Object>, Object>(callback, new TypeToken<BaseResponse<Object>>() {
                }))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<Object>(callback));

    }

    /**
     * This is the same chain as sendLoginCode but against the sendLoginSms endpoint, and the
     * payload is left untyped as Object.
     */
    public void sendLoginSms(String phone, final NetworkCallback<Object> callback) {
        instance.service.sendLoginSms(phone).doOnNext(new BaseConsumer<BaseResponse<Object>, Object>(callback, new TypeToken<BaseResponse<Object>>(){}))
            .subscribeOn(Schedulers.newThread())
            .subscribe(new ErrorHandlerSubscriber<Object>(callback));
    }

    /**
     * The map goes to the service unchanged as the request parameters. When changing the payload
     * type, keep the TypeToken's argument in step with the BaseConsumer's first type argument and
     * the callback's type.
     */
    public void loginByMobile(Map<String, Object> phone, final NetworkCallback<UserJson> callback) {
        instance.service.loginByMobile(phone)
                .doOnNext(new BaseConsumer<BaseResponse<UserJson>, UserJson>(callback, new TypeToken<BaseResponse<UserJson>>() {
                }))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<UserJson>(callback));
    }

    /**
     * Unlike loginByMobile, this login delivers an untyped Object payload, so callers must cast or
     * inspect it themselves.
     */
    public void loginBySms(Map<String, Object> param, final NetworkCallback<Object> callback) {
        instance.service.loginBySms(param)
                .doOnNext(new BaseConsumer<BaseResponse<Object>, Object>(callback, new TypeToken<BaseResponse<Object>>() {
                }))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<Object>(callback));
    }

    /**
     * Takes caller-supplied parameters and yields UserJson. getCurrentUser below sends none and
     * yields UserBean instead.
     */
    public void getUserInfo(Map<String, Object> param, final NetworkCallback<UserJson> callback) {
        instance.service.getUserInfo(param)
                .doOnNext(new BaseConsumer<BaseResponse<UserJson>, UserJson>(callback, new TypeToken<BaseResponse<UserJson>>() {
                }))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<UserJson>(callback));
    }

    /**
     * queryUserInfo takes no arguments, so the response depends only on what the service sends
     * with the request.
     */
    public void getCurrentUser(final NetworkCallback<UserBean> callback) {
        instance.service.queryUserInfo()
                .doOnNext(new BaseConsumer<BaseResponse<UserBean>, UserBean>(callback, new TypeToken<BaseResponse<UserBean>>() {
                }))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<UserBean>(callback));
    }

    /**
     * Yields the UserJson payload, whereas editUserInfo below hits a different endpoint and yields
     * only Object.
     */
    public void updateUserInfo(Map<String, Object> params, final NetworkCallback<UserJson> callback) {
        instance.service.updateUserInfo(params)
                .doOnNext(new BaseConsumer<BaseResponse<UserJson>, UserJson>(callback, new TypeToken<BaseResponse<UserJson>>() {
                }))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<UserJson>(callback));
    }

    public void editUserInfo(Map<String, Object> params, final NetworkCallback<Object> callback) {
        instance.service.editUserInfo(params)
                .doOnNext(new BaseConsumer<BaseResponse<Object>, Object>(callback, new TypeToken<BaseResponse<Object>>() {
                }))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<Object>(callback));
    }

    /**
     * createFilePart runs on the caller's thread while the arguments are evaluated, before
     * subscribeOn moves the request. Anything it throws therefore reaches the caller directly, not
     * the callback.
     */
    public void uploadAvatar(String filePath, final NetworkCallback<Object> callback) {
        instance.service.uploadAvatar(UploadPartUtil.createFilePart(filePath))
                .doOnNext(new BaseConsumer<BaseResponse<Object>, Object>(callback,
                        new TypeToken<BaseResponse<Object>>() {
                        }))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<Object>(callback));
    }

    /**
     * id is handed to the same part builder that uploadAvatar feeds a file path, and the result is
     * sent to uploadUserAvatar.
     */
    public void uploadUserAvatar(String id, final NetworkCallback<Object> callback) {
        instance.service.uploadUserAvatar(UploadPartUtil.createFilePart(id))
                .doOnNext(new BaseConsumer<BaseResponse<Object>, Object>(callback,
                    new TypeToken<BaseResponse<Object>>() {
                    }))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<Object>(callback));
    }

    /**
     * phone and code go to the service unchanged, with no checks on either here.
     */
    public void bindPhoneByThirdParty(String phone, String code, final NetworkCallback<Object> callback) {
        instance.service.bindPhoneByThirdParty(phone, code)
                .doOnNext(new BaseConsumer<BaseResponse<Object>, Object>(callback, new TypeToken<BaseResponse<Object>>(){}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<Object>(callback));
    }

    /**
     * loginByWx, loginByQq and loginByWeibo differ only in the service endpoint they call. Each
     * forwards phone and code as given.
     */
    public void loginByWx(String phone, String code, final NetworkCallback<Object> callback) {
        instance.service.loginByWx(phone, code)
                .doOnNext(new BaseConsumer<BaseResponse<Object>, Object>(callback, new TypeToken<BaseResponse<Object>>(){}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<Object>(callback));
    }

    public void loginByQq(String phone, String code, final NetworkCallback<Object> callback) {
        instance.service.loginByQq(phone, code)
                .doOnNext(new BaseConsumer<BaseResponse<Object>, Object>(callback, new TypeToken<BaseResponse<Object>>(){}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<Object>(callback));
    }

    public void loginByWeibo(String phone, String code, final NetworkCallback<Object> callback) {
        instance.service.loginByWeibo(phone, code)
                .doOnNext(new BaseConsumer<BaseResponse<Object>, Object>(callback, new TypeToken<BaseResponse<Object>>(){}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<Object>(callback));
    }

    /**
     * bindWx, bindQq and bindWeibo share one shape too, so any change to the chain must be made in
     * all three.
     */
    public void bindWx(String phone, String code, final NetworkCallback<Object> callback) {
        instance.service.bindWx(phone, code)
                .doOnNext(new BaseConsumer<BaseResponse<Object>, Object>(callback, new TypeToken<BaseResponse<Object>>(){}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<Object>(callback));
    }

    public void bindQq(String phone, String code, final NetworkCallback<Object> callback) {
        instance.service.bindQq(phone, code)
                .doOnNext(new BaseConsumer<BaseResponse<Object>, Object>(callback, new TypeToken<BaseResponse<Object>>(){}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<Object>(callback));
    }

    public void bindWeibo(String phone, String code, final NetworkCallback<Object> callback) {
        instance.service.bindWeibo(phone, code)
                .doOnNext(new BaseConsumer<BaseResponse<Object>, Object>(callback, new TypeToken<BaseResponse<Object>>(){}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<Object>(callback));
    }
}
