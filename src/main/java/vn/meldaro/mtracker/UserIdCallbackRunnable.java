/*
 * Passes the obtained user_id to the user listener on the UI thread, and skips the call while the
 * id is still empty.
 */
package vn.meldaro.mtracker;

import android.text.TextUtils;

import vn.meldaro.utils.GlobalVariableMCenter;

class UserIdCallbackRunnable implements Runnable {
    final NewUserRunnable owner;

    UserIdCallbackRunnable(NewUserRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(GlobalVariableMCenter.user_id)) {
            GlobalVariableMCenter.userListener.onGetMId(GlobalVariableMCenter.user_id);
        }
    }
}
