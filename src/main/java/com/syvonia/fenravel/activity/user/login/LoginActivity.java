package com.syvonia.fenravel.activity.user.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.login.ProtocolActivity;
import com.syvonia.fenravel.base.activity.BaseActivity;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.event.LoginEvent;
import com.syvonia.fenravel.entity.user.UserInfo;
import com.syvonia.fenravel.network.api2.UserApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页：手机号加短信验证码登录；第三方登录（微信、QQ、微博）在本机没有对应应用可用。
 */
public class LoginActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText codeEdit;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneEdit = findViewById(R.id.login_phone);
        codeEdit = findViewById(R.id.login_code);
        findViewById(R.id.login_back).setOnClickListener(v -> finish());
        findViewById(R.id.login_send_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.login_submit).setOnClickListener(v -> login());
        findViewById(R.id.login_agreement).setOnClickListener(v ->
                startActivity(new Intent(this, ProtocolActivity.class)));
        findViewById(R.id.login_wx).setOnClickListener(v -> thirdPartyLogin(SHARE_MEDIA.WEIXIN, "微信"));
        findViewById(R.id.login_qq).setOnClickListener(v -> thirdPartyLogin(SHARE_MEDIA.QQ, "QQ"));
        findViewById(R.id.login_weibo).setOnClickListener(v -> thirdPartyLogin(SHARE_MEDIA.SINA, "微博"));
    }

    /** 第三方登录：经友盟取得平台授权后用它的令牌登录；平台应用未安装时提示 */
    private void thirdPartyLogin(SHARE_MEDIA platform, String name) {
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                String token = data.get("accessToken");
                if (media == SHARE_MEDIA.WEIXIN) {
                    UserApi.getInstance().loginByWx(token, data.get("openid"), loginCallback());
                } else if (media == SHARE_MEDIA.QQ) {
                    UserApi.getInstance().loginByQq(token, data.get("openid"), loginCallback());
                } else {
                    UserApi.getInstance().loginByWeibo(token, data.get("uid"), loginCallback());
                }
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                notInstalled(name);
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
            }
        });
    }

    private void notInstalled(String name) {
        Toast.makeText(this, "未安装" + name, Toast.LENGTH_SHORT).show();
    }

    private void sendCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        UserApi.getInstance().sendLoginSms(phone, new NetworkCallback<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response, String json) {
                Toast.makeText(LoginActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(LoginActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void login() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> params = new HashMap<>(2);
        params.put("mobilePhone", phone);
        params.put("code", code);
        UserApi.getInstance().loginBySms(params, loginCallback());
    }

    /** 登录结果：保存用户（并下载头像）、通知各页面后关闭；失败时提示 */
    private NetworkCallback<Object> loginCallback() {
        return new NetworkCallback<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response, String json) {
                JsonObject user = new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("vdata");
                UserInfo info = new UserInfo();
                info.setId(string(user, "uMid"));
                info.setNickname(string(user, "uNikeName"));
                info.setPhone(string(user, "mobilePhone"));
                info.setHeadPortraitUrl(string(user, "uAvatar"));
                UserPrefs.getInstance().saveUser(info);
                UserPrefs.getInstance().setLoggedIn();
                EventBus.getDefault().post(new LoginEvent(2));
                finish();
            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    @Override
    public int getStatusBarViewId() {
        return 0;
    }
}
