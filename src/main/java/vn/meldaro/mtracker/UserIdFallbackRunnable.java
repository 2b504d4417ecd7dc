/*
 * Runs on the UI thread after new-user registration fails. If no user_id is set yet, it asks
 * UtilsMCenter.getUserId for one and reports onFailed if that throws. It then delivers any
 * non-empty id to the user listener.
 */
package vn.meldaro.mtracker;

import android.text.TextUtils;

import vn.meldaro.utils.GlobalVariableMCenter;
import vn.meldaro.utils.UtilsMCenter;

class UserIdFallbackRunnable implements Runnable {
    final NewUserRunnable owner;

    UserIdFallbackRunnable(NewUserRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(GlobalVariableMCenter.user_id)) {
            try {
                GlobalVariableMCenter.user_id = UtilsMCenter.getUserId();
            } catch (Exception e) {
                GlobalVariableMCenter.userListener.onFailed();
            }
        }
        if (!TextUtils.isEmpty(GlobalVariableMCenter.user_id)) {
            GlobalVariableMCenter.userListener.onGetMId(GlobalVariableMCenter.user_id);
        }
    }
}
