package vn.meldaro.utils;

public class User {
    public static String getMId() {
        String mId = GlobalVariableMCenter.user_id;
        return mId;
    }

    public static String getAccessKey() {
        String accessKey = GlobalVariableMCenter.access_key;
        return accessKey;
    }

    public static String getSessionID() {
        String sessionId = GlobalVariableMCenter.session_id;
        return sessionId;
    }

    public static String getSdkVersion() {
        String sdkVersion = "1.0.8";
        return sdkVersion;
    }

    public static String getRefcode() {
        String refcode = GlobalVariableMCenter.refcode;
        return refcode;
    }

    public static String getRegistrationId() {
        String registrationId = GlobalVariableMCenter.registrationId;
        return registrationId;
    }

    public static String getSegmentation() {
        String segmentation = GlobalVariableMCenter.segmentation;
        return segmentation;
    }

    public static String getCategories() {
        String categories = GlobalVariableMCenter.categories;
        return categories;
    }

    public static String getSenderId() {
        String senderId = GlobalVariableMCenter.senderId;
        return senderId;
    }
}
