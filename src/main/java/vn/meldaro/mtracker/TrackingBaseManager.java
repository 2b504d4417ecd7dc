/*
 * Builds the common part of every tracking request. apiRequestBase loads properties and picks the
 * endpoint for the given type. It adds the access key, SDK version, request id and request time,
 * plus user, device, refcode, MAC and IMEI, each only when it is non-empty. sendRequestBase adds a
 * JSON "meta" string of device and app details from setDataJSON and is the entry point the event
 * senders use. It also creates the shared session_id the first time a request is built, so session
 * events reuse one id.
 */
package vn.meldaro.mtracker;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import vn.meldaro.commons.ApiRequest;
import vn.meldaro.utils.ConstMCenter;
import vn.meldaro.utils.GlobalVariableMCenter;
import vn.meldaro.utils.LoggerMCenter;
import vn.meldaro.utils.UtilsMCenter;

public class TrackingBaseManager {
    /**
     * Synchronized on the class, so concurrent event threads build base requests one at a time;
     * among other things, two threads cannot both find session_id empty and each create a
     * different one.
     */
    public static synchronized ApiRequest apiRequestBase(Context context, String type) throws JSONException, UnsupportedEncodingException {
        UtilsMCenter.loadProperties(context);

        //set api for request
        String api = UtilsMCenter.getApi(type);
        //create session_id
        if (UtilsMCenter.isEmpty(GlobalVariableMCenter.session_id)) {
            // Created once and kept in shared state; later requests reuse it until it is emptied
            // again.
            GlobalVariableMCenter.session_id = UUID.randomUUID().toString();
        }
        ApiRequest apiRequest = new ApiRequest(api);

        //send access_key
        apiRequest.add("access_key", GlobalVariableMCenter.access_key);
        //send sdk version
        apiRequest.add("sdk_version", ConstMCenter.SDK_VERSION_VALUE);
        //send user_id
        if (!UtilsMCenter.isEmpty(GlobalVariableMCenter.user_id)) {
            apiRequest.add("user_id", GlobalVariableMCenter.user_id);
        }
        LoggerMCenter.d("Divice_id", "id =" + UtilsMCenter.getDeviceId(context));
        //send device_id
        if (!UtilsMCenter.isEmpty(UtilsMCenter.getDeviceId(context))) {
            apiRequest.add("device_id", UtilsMCenter.getDeviceId(context));
        }
        //send refcode
        if (!UtilsMCenter.isEmpty(GlobalVariableMCenter.refcode)) {
            apiRequest.add("refcode", GlobalVariableMCenter.refcode);
        }

        //send request_id
        String uuid = UUID.randomUUID().toString();
        // A fresh random UUID for each request, separate from session_id, so every request can be
        // told apart on its own.
        apiRequest.add("request_id", uuid);
        //send request_time
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        apiRequest.add("request_time", timestamp);

        //send mac_address
        String macAddress = UtilsMCenter.getMacAdress(context);
        if (!UtilsMCenter.isEmpty(macAddress)) {
            apiRequest.add("mac_address", macAddress);
        }

        //send imei
        String imei = UtilsMCenter.getImei(context);
        if (!UtilsMCenter.isEmpty(imei)) {
            apiRequest.add("imei", imei);
        }

        return apiRequest;
    }

    /**
     * create apiRequest and additional all data into api request
     *
     * @param context context
     * @return Api object
     * @throws JSONException                JSONException
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     */
    public static ApiRequest sendRequestBase(Context context, String type) throws JSONException, UnsupportedEncodingException {
        ApiRequest apiRequest = apiRequestBase(context, type);
        // The meta object is added as one string field holding its JSON text, not as separate
        // parameters.
        apiRequest.add("meta", setDataJSON(context).toString());
        return apiRequest;
    }

    /**
     * set information data of User
     *
     * @param context context
     * @return return JSONObject object
     * @throws JSONException                JSONException
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     */
    public static JSONObject setDataJSON(Context context) throws JSONException, UnsupportedEncodingException {
        JSONObject metaData = new JSONObject();
        //operator system
        metaData.put("_os", UtilsMCenter.getAndroidOS(context));
        //os version
        metaData.put("_os_version", UtilsMCenter.getAndroidVersion(context));
        //device
        metaData.put("_device", UtilsMCenter.getDevice(context));
        //resolution
        metaData.put("_resolution",
                new StringBuilder().append(GlobalVariableMCenter.width).append("x").append(GlobalVariableMCenter.height).toString());
        //carrier
        metaData.put("_carrier", UtilsMCenter.getCarrier(context));
        //app_package
        metaData.put("_app_package", UtilsMCenter.getPackageName(context));
        //app_version
        String versionName = UtilsMCenter.getPackageVersion(context);
        metaData.put("_app_version", versionName);
        //device_model
        metaData.put("_device_model", UtilsMCenter.getModel(context));
        //device_brand
        metaData.put("_device_brand", UtilsMCenter.getBrand(context));
        //country
        metaData.put("_country", UtilsMCenter.getCountry(context));
        //language
        metaData.put("_language", UtilsMCenter.getLang(context));
        //manufacture
        metaData.put("_manufacture", UtilsMCenter.getManufacture(context));
        return metaData;
    }
}
