/*
 * Static getters that read the current values of GlobalVariableMCenter's session and push-related
 * fields on each call, plus the SDK version value from ConstMCenter. Nothing is cached here, so a
 * caller sees whatever GlobalVariableMCenter holds at the moment of the call.
 */
package vn.meldaro.utils;

public class User {
    public static String getMId() {
        return GlobalVariableMCenter.user_id;
    }

    public static String getAccessKey() {
        return GlobalVariableMCenter.access_key;
    }

    public static String getSessionID() {
        return GlobalVariableMCenter.session_id;
    }

    public static String getSdkVersion() {
        return ConstMCenter.SDK_VERSION_VALUE;
    }

    public static String getRefcode() {
        return GlobalVariableMCenter.refcode;
    }

    public static String getRegistrationId() {
        return GlobalVariableMCenter.registrationId;
    }

    public static String getSegmentation() {
        return GlobalVariableMCenter.segmentation;
    }

    public static String getCategories() {
        return GlobalVariableMCenter.categories;
    }

    public static String getSenderId() {
        return GlobalVariableMCenter.senderId;
    }
}
