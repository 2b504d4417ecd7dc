/*
 * Sends push-related tracking events, each on a new background thread, so the caller never waits
 * on the network. Every method builds its request through TrackingBaseManager.sendRequestBase,
 * which already holds the shared identity fields and device meta. It then adds an event name and
 * its own fields read from GlobalVariableMCenter before calling get. Any failure, from building to
 * sending, is caught and only logged as a warning, so callers get no result or error back.
 */
package vn.meldaro.mhub;

import android.content.Context;

import vn.meldaro.commons.ApiRequest;
import vn.meldaro.mtracker.TrackingBaseManager;
import vn.meldaro.utils.GlobalVariableMCenter;
import vn.meldaro.utils.LoggerMCenter;
import vn.meldaro.utils.UtilsMCenter;

public class PushNotificationManager {
    /**
     * registrationRequest for user conveniently
     */
    public static void registerRequest(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiRequest apiRequest = TrackingBaseManager.sendRequestBase(context,
                            "registration");
                    LoggerMCenter.i("Request_Type", "REGISTRATION");
                    apiRequest.add("event", "registration");
                    // The registration id is read from shared state when the thread runs, not when
                    // registerRequest is called.
                    apiRequest.add("registration_id", GlobalVariableMCenter.registrationId);
                    // Categories are optional: the field is left out entirely when empty rather
                    // than sent blank.
                    if (!UtilsMCenter.isEmpty(GlobalVariableMCenter.categories)) {
                        apiRequest.add("categories", GlobalVariableMCenter.categories);
                    }
                    apiRequest.get();
                } catch (Exception e) {
                    LoggerMCenter.w("Request_Type", "REGISTRATION " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * OpenMsg tracking
     */
    public static void openMgsRequest(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiRequest apiRequest = TrackingBaseManager.sendRequestBase(context, "msg_open");
                    LoggerMCenter.i("Request_Type", "MSG_OPEN");
                    apiRequest.add("event", "msg_open");
                    // Unlike categories in registration, message_id is always sent, falling back
                    // to an empty string when the stored id counts as empty.
                    apiRequest.add("message_id", UtilsMCenter.isEmpty(GlobalVariableMCenter.messageId) ? "" : GlobalVariableMCenter.messageId);
                    apiRequest.get();
                } catch (Exception e) {
                    LoggerMCenter.w("Request_Type", "MSG_OPEN " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Received message tracking
     */
    public static void receiveMgsRequest(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiRequest apiRequest = TrackingBaseManager.sendRequestBase(context, "msg_receive");
                    LoggerMCenter.i("Request_Type", "MSG_RECEIVE");
                    apiRequest.add("event", "msg_receive");
                    apiRequest.add("message_id", UtilsMCenter.isEmpty(GlobalVariableMCenter.messageId) ? "" : GlobalVariableMCenter.messageId);
                    apiRequest.get();
                } catch (Exception e) {
                    LoggerMCenter.w("Request_Type", "MSG_RECEIVE " + e.getMessage());
                }
            }
        }).start();
    }
}
