/*
 * A singleton that checks each client-key or encryption request and reports through an ICallBack.
 * The first argument is 1 for success or 0 for failure, and the second is the result or a numeric
 * error code. setClientKey verifies a client-key payload in native code, then stores it in shared
 * preferences under a key made from a fixed prefix, the app id, the provider and the spaceId.
 * encrypt and decrypt read that stored payload back and pass it, with the configured API key, to
 * native methods. Until setClientKey succeeds for a spaceId and provider, encrypt and decrypt fail
 * for that pair with 10008.
 */
package io.dcloud.uniapp.common.sns;

import android.content.Context;
import android.text.TextUtils;

import io.dcloud.support.AppConfigHolder;
import io.dcloud.uniapp.interfaces.ICallBack;
import io.dcloud.uniapp.util.APKConfig;
import io.dcloud.uniapp.util.DeviceUtil;
import io.dcloud.uniapp.util.SPUtil;
import io.dcloud.uniapp.util.emulator.EmulatorCheckUtil;
import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSJSONObject;
import io.dcloud.uts.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SNS {
    /**
     * Created on the first call to getInstance and reused after that.
     */
    private static SNS instance;// 单例

    /**
     * Implemented in native code. The library that provides these methods must be loaded before
     * the first call, or an UnsatisfiedLinkError is thrown.
     */
    private native boolean nativeVerifyClientKeyPayload(String appId, String apiKey, String clientKeyPayload);

    private native String nativePreGetClientKey(String appId, String jsonData, String apiKey);

    private native String nativeEncrypt(String appId, String data, String apiKey, String clientKeyDataJson);

    private native String nativeDecrypt(String appId, String data, String apiKey, String clientKeyDataJson);

    /**
     * Prefix of the storage key. getClientKeyDataJsonString writes the same text as a literal, so
     * both must change together.
     */
    private static final String HELP_LOG_HASH = "HELP_LOG_HASH_";

    public static SNS getInstance() {
        if (instance == null) {
            instance = new SNS();
        }
        return instance;
    }

    /**
     * The parts are joined with no separator. With provider "p" and spaceId "s1", the key is
     * HELP_LOG_HASH_ followed by the app id and then "ps1", read from the "dcloud_sp" store.
     */
    private String getClientKeyDataJsonString(String spaceId, String provider) {
        String key = "HELP_LOG_HASH_" + getAppId() + provider + spaceId;
        return SPUtil.get(key, "dcloud_sp");
    }

    public static String getAppId() {
        return UTSAndroid.INSTANCE.getAppId();
    }

    public static String getDeviceId(Context context) {
        return UTSAndroid.INSTANCE.getDeviceID(context);
    }

    public static boolean isSimulator(Context context) {
        return EmulatorCheckUtil.getSingleInstance().emulatorCheck(context);
    }

    public static boolean isRoot() {
        return DeviceUtil.hasRootPrivilege();
    }

    /**
     * Fails with 10001 when APKConfig reports a base build and with 10002 when spaceId or provider
     * is empty. On success it passes a Boolean that is true whenever the stored entry is non-null,
     * so an empty stored string counts as present here, while encrypt and decrypt test it with
     * isEmpty.
     */
    public void hasClientKey(Context context, String spaceId, String provider, ICallBack callBack) {
        if (APKConfig.INSTANCE.isBase(context)) {
            callBack.onCallBack(0, 10001);
            return;
        }
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(provider)) {
            callBack.onCallBack(0, 10002);
            return;
        }

        String clientKeyDataJsonString = getClientKeyDataJsonString(spaceId, provider);
        callBack.onCallBack(1, clientKeyDataJsonString != null);
    }

    /**
     * The four fields are serialised to JSON and checked in native code against the app id and API
     * key before anything is stored. 10003 means the config has no API key; 10007 means the native
     * check rejected the payload. Only a payload that passes the check is saved, as the exact JSON
     * string that was verified.
     */
    public void setClientKey(Context context, String spaceId, String provider, String clientKey, String key, ICallBack callBack) {
        if (APKConfig.INSTANCE.isBase(context)) {
            callBack.onCallBack(0, 10001);
            return;
        }
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(provider) || TextUtils.isEmpty(clientKey) || TextUtils.isEmpty(key)) {
            callBack.onCallBack(0, 10002);
            return;
        }

        String apiKey = AppConfigHolder.config.get("DCLOUD_SECURENET_APPKEY");
        if (TextUtils.isEmpty(apiKey)) {
            callBack.onCallBack(0, 10003);
            return;
        }

        String appId = getAppId();
        Map<String, String> json = new HashMap<>();
        json.put("provider", provider);
        json.put("spaceId", spaceId);
        json.put("clientKey", clientKey);
        json.put("key", key);
        Gson gson = new Gson();
        String clientKeyPayload = gson.toJson(json);
        boolean verifyResult = nativeVerifyClientKeyPayload(getAppId(), apiKey, clientKeyPayload);
        if (!verifyResult) {
            callBack.onCallBack(0, 10007);
            return;
        }
        String id = HELP_LOG_HASH;
        SPUtil.put(id + appId + provider + spaceId, clientKeyPayload, "dcloud_sp");
        callBack.onCallBack(1, true);
    }

    public void encryptGetClientKeyPayload(Context context, UTSJSONObject data, ICallBack callBack) {
        if (APKConfig.INSTANCE.isBase(context)) {
            callBack.onCallBack(0, 10001);
            return;
        }
        if (data == null) {
            callBack.onCallBack(0, 10002);
            return;
        }
        String apiKey = AppConfigHolder.config.get("DCLOUD_SECURENET_APPKEY");
        // The data is serialised before the API-key check, so this conversion runs even when the
        // call then fails with 10003.
        String dataJson = data.toJSONString();

        if (TextUtils.isEmpty(apiKey)) {
            callBack.onCallBack(0, 10003);
            return;
        }
        if (TextUtils.isEmpty(dataJson)) {
            callBack.onCallBack(0, 10006);
            return;
        }
        // A null or empty native result is reported as 10004. Any other result is passed on
        // unchanged as the success value.
        String payload = nativePreGetClientKey(getAppId(), dataJson, apiKey);
        if (TextUtils.isEmpty(payload)) {
            // nativePreGetClientKey 错误码
            callBack.onCallBack(0, 10004);
            return;
        }
        callBack.onCallBack(1, payload);
    }

    /**
     * Needs a stored client key for this spaceId and provider, or it fails with 10008. The raw
     * data string goes straight to nativeEncrypt, and an empty native result gives 10009.
     */
    public void encrypt(Context context,String data, String spaceId, String provider, ICallBack callBack) {
        if (APKConfig.INSTANCE.isBase(context)) {
            callBack.onCallBack(0, 10001);
            return;
        }
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(provider)) {
            callBack.onCallBack(0, 10002);
            return;
        }

        String apiKey = AppConfigHolder.config.get("DCLOUD_SECURENET_APPKEY");
        if (TextUtils.isEmpty(apiKey)) {
            callBack.onCallBack(0, 10003);
            return;
        }
        String clientKeyDataJsonString = getClientKeyDataJsonString(spaceId, provider);
        if (TextUtils.isEmpty(clientKeyDataJsonString)) {
            callBack.onCallBack(0, 10008);
            return;
        }
        String encryptResult = nativeEncrypt(getAppId(), data, apiKey, clientKeyDataJsonString);

        if (TextUtils.isEmpty(encryptResult)) {
            callBack.onCallBack(0, 10009);
            return;
        }

        callBack.onCallBack(1, encryptResult);
    }

    /**
     * Unlike encrypt, this wraps data, key, spaceId and provider in a JSON object before the
     * native call. The error code for an empty native result here is the six-digit 100010, not a
     * five-digit code like the others.
     */
    public void decrypt(Context context, String data, String key, String spaceId, String provider, ICallBack callBack) {
        if (APKConfig.INSTANCE.isBase(context)) {
            callBack.onCallBack(0, 10001);
            return;
        }
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key) || TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(provider)) {
            callBack.onCallBack(0, 10002);
            return;
        }

        String apiKey = AppConfigHolder.config.get("DCLOUD_SECURENET_APPKEY");
        if (TextUtils.isEmpty(apiKey)) {
            callBack.onCallBack(0, 10003);
            return;
        }

        Map<String, String> json = new HashMap<>();
        json.put("data", data);
        json.put("key", key);
        json.put("spaceId", spaceId);
        json.put("provider", provider);
        Gson gson = new Gson();
        String dataPayload = gson.toJson(json);
        // The stored client key is looked up only after the JSON is built, so serialisation runs
        // even when the call then fails with 10008.
        String clientKeyDataJsonString = getClientKeyDataJsonString(spaceId, provider);
        if (TextUtils.isEmpty(clientKeyDataJsonString)) {
            callBack.onCallBack(0, 10008);
            return;
        }
        String decryptResult = nativeDecrypt(getAppId(), dataPayload, apiKey, clientKeyDataJsonString);
        if(TextUtils.isEmpty(decryptResult)){
            callBack.onCallBack(0, 100010);
            return;
        }
        callBack.onCallBack(1, decryptResult);
    }

}
