/*
 * Collects device, app, user, network and location data into the public parameter maps sent with
 * signed requests. buildBasicParams uses plain key names. buildPrefixedParams uses
 * underscore-prefixed names and adds fields such as app key, token, language and local IP.
 * buildStringParams converts the prefixed map to strings for form bodies. Each call builds a new
 * map from values read at that moment, so time, network, location and user fields reflect the
 * state at call time.
 */
package tv.app.http.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.android.common.util.TimeProvider;
import com.base.common.app.AppContextHolder;
import com.base.common.app.DeviceInfo;
import com.base.common.app.RemoteConfig;
import com.base.common.debug.DebugConfig;
import lib.common.base.utils.device.DeviceState;
import lib.common.base.utils.location.LocationHolder;
import com.syvonia.fenravel.utils.NetworkUtil;
import tv.app.config.AppConfig;

public final class CommonParams {

    /**
     * Values are kept as the getters return them, so callers that need strings must convert them,
     * as buildStringParams does for the prefixed variant.
     */
    public static Map<String, Object> buildBasicParams() {
        Context context = AppContextHolder.getContext();
        Map<String, Object> publicParams = new HashMap<>();
        publicParams.put("plat", "android");
        publicParams.put("", DeviceInfo.getOsVersion());
        publicParams.put("", String.valueOf(DeviceInfo.getSdkVersion()));

        // The runtime channel in AppContextHolder takes precedence over the static AppConfig
        // override.
        if (!TextUtils.isEmpty(AppContextHolder.channel)) {
            publicParams.put("", AppContextHolder.channel);
        } else if(!TextUtils.isEmpty(AppConfig.channel)){
            publicParams.put("", AppConfig.channel);
        } else {
            publicParams.put("", "");
        }

        publicParams.put("vApp", "" + DeviceInfo.getVersionCode(context));
        publicParams.put("vName", DeviceInfo.getVersionName(context));
        // A non-empty AppConfig.packageName replaces the package name read from the context, so
        // the reported package can differ from the installed one.
        if(!TextUtils.isEmpty(AppConfig.packageName)){
            publicParams.put("pName", AppConfig.packageName);
        } else {
            publicParams.put("pName", DeviceInfo.getPackageName(context));
        }
        publicParams.put("appName", DeviceInfo.getAppName(context));
        publicParams.put("", String.valueOf(TimeProvider.currentTime()));
        publicParams.put("imei", DeviceInfo.getImei(context));
        publicParams.put("imei2", DeviceInfo.getImei2(context));
        publicParams.put("pNum", DeviceInfo.getPhoneNumber(context, false));
        publicParams.put("mac", DeviceInfo.getMacAddress(context));
        publicParams.put("devId", DeviceInfo.getDeviceId(context));
        publicParams.put("model", DeviceInfo.getModel());
        publicParams.put("brand", DeviceInfo.getBrand());
        publicParams.put("", DeviceInfo.getDeviceSerial(context));
        publicParams.put("facturer", DeviceInfo.getManufacturer());
        publicParams.put("udid", DeviceInfo.getUdid(context));
        publicParams.put("androidID", DeviceInfo.getAndroidId(context));
        publicParams.put("resolution", DeviceInfo.getResolution());
        publicParams.put("density", DeviceInfo.getDensity(context));
        publicParams.put("dpi", DeviceInfo.getDpi(context));
        // The network type is sent as its enum constant name via name().
        publicParams.put("net", NetworkUtil.getNetworkType().name());

        //运营商
        publicParams.put("carrier", DeviceInfo.getCarrier(context));
        // A non-empty debug A/B key takes precedence over the remote-config one.
        publicParams.put("", TextUtils.isEmpty(DebugConfig.getAbTestKey()) ? RemoteConfig.getInstance().getString("KuaiGengAbTestkey", "") : DebugConfig.getAbTestKey());

        //userId
        publicParams.put("userId", TextUtils.isEmpty(AppContextHolder.userId) ? "" : AppContextHolder.userId);
        publicParams.put("cpu", DeviceInfo.getCpu());
        publicParams.put("cpuId", DeviceInfo.getCpuId());

        //定位所需字段
        publicParams.put("", String.valueOf( LocationHolder.getInstance().getLocationType()));
        // Location values pass through String.valueOf, so they are sent as text in Java's default
        // formatting.
        publicParams.put("latitude", String.valueOf( LocationHolder.getInstance().getLatitude()));
        publicParams.put("longitude", String.valueOf( LocationHolder.getInstance().getLongitude()));
        publicParams.put("cityCode", String.valueOf( LocationHolder.getInstance().getCityCode()));
        publicParams.put("adcode", String.valueOf( LocationHolder.getInstance().getAdcode()));

        publicParams.put("umengId", DeviceInfo.getUmengId());

        return publicParams;
    }

    /**
     * Underscore-prefixed variant. SignInterceptor merges it into form bodies, and
     * SignedParams.buildBody places it under the common JSON object.
     */
    public static Map<String, Object> buildPrefixedParams() {
        Context context = AppContextHolder.getContext();
        Map<String, Object> publicParams = new HashMap<>();
        publicParams.put("_aKey", DeviceInfo.getAppKey());
        publicParams.put("_udid", DeviceInfo.getUdid(context));
        publicParams.put("_androidID", DeviceInfo.getAndroidId(context));
        publicParams.put("_imei", DeviceInfo.getImei(context));
        publicParams.put("_imei2", DeviceInfo.getImei2(context));
        publicParams.put("_pNum", DeviceInfo.getPhoneNumber(context, false));
        publicParams.put("_dpi", DeviceInfo.getDpi(context));
        publicParams.put("_mac", DeviceInfo.getMacAddress(context));
        publicParams.put("_devid", DeviceInfo.getDeviceId(context));

        publicParams.put("_vApp", "" + DeviceInfo.getVersionCode(context));
        publicParams.put("_vName", DeviceInfo.getVersionName(context));

        if(!TextUtils.isEmpty(AppConfig.packageName)){
            publicParams.put("_pName", AppConfig.packageName);
        } else {
            publicParams.put("_pName", DeviceInfo.getPackageName(context));
        }

        publicParams.put("_appName", DeviceInfo.getAppName(context));

        publicParams.put("", "" + DeviceInfo.getOsVersion());
        publicParams.put("", String.valueOf(DeviceInfo.getSdkVersion()));
        publicParams.put("_lang", DeviceInfo.getLanguage(context));
        publicParams.put("", TextUtils.isEmpty(AppContextHolder.userId) ? "0" : AppContextHolder.userId);
        publicParams.put("", DeviceInfo.getModel());
        publicParams.put("_facturer", DeviceInfo.getManufacturer());
        publicParams.put("_brand", DeviceInfo.getBrand());

        if (!TextUtils.isEmpty(AppContextHolder.channel)) {
            publicParams.put("", AppContextHolder.channel);
        } else if(!TextUtils.isEmpty(AppConfig.channel)){
            publicParams.put("", AppConfig.channel);
        } else {
            publicParams.put("", "");
        }

        publicParams.put("", String.valueOf(TimeProvider.currentTime()));
        publicParams.put("", NetworkUtil.getNetworkType().name());
        publicParams.put("_cpu", DeviceInfo.getCpu());
        publicParams.put("_cpuId", DeviceInfo.getCpuId());
        publicParams.put("", DeviceInfo.getResolution());

        publicParams.put("", String.valueOf(DeviceState.getState(context)));
        // The token comes from AppContextHolder when set, otherwise from a remote-config value,
        // which falls back to an empty string.
        publicParams.put("_token", TextUtils.isEmpty(AppContextHolder.token) ? RemoteConfig.getInstance().getString(
            "kgUserToken", "") : AppContextHolder.token);
        publicParams.put("", TextUtils.isEmpty(DebugConfig.getAbTestKey()) ? RemoteConfig.getInstance().getString("KuaiGengAbTestkey", "") : DebugConfig.getAbTestKey());

        //定位所需字段
        publicParams.put("", String.valueOf( LocationHolder.getInstance().getLocationType()));
        publicParams.put("_latitude", String.valueOf( LocationHolder.getInstance().getLatitude()));
        publicParams.put("_longitude", String.valueOf( LocationHolder.getInstance().getLongitude()));
        publicParams.put("_cityCode", String.valueOf( LocationHolder.getInstance().getCityCode()));
        publicParams.put("_adcode", String.valueOf( LocationHolder.getInstance().getAdcode()));
        publicParams.put("_carrier", DeviceInfo.getCarrier(context));
        publicParams.put("_localIp", DeviceInfo.getLocalIp());
        publicParams.put("_umengId", DeviceInfo.getUmengId());
        return publicParams;
    }

    /**
     * Copies the prefixed map with each value converted by toString and null values mapped to
     * empty strings, so form encoding and sign concatenation get no null public values.
     */
    public static Map<String, String> buildStringParams() {
        Map<String, Object> publicParams = buildPrefixedParams();
        Map<String, String> publicArgs = new HashMap<>();
        Set<Map.Entry<String, Object>> entrySet = publicParams.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            publicArgs.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
        }

        return publicArgs;
    }
}
