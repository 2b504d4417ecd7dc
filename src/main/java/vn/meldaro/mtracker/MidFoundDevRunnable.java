/*
 * Hands the current user_id from shared state to the developer mid listener; NewUserRunnable posts
 * it to the UI thread.
 */
package vn.meldaro.mtracker;

import vn.meldaro.utils.GlobalVariableMCenter;

class MidFoundDevRunnable implements Runnable {
    final NewUserRunnable owner;

    MidFoundDevRunnable(NewUserRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        GlobalVariableMCenter.midFoundListenerDev.onMidFound(GlobalVariableMCenter.user_id);
    }
}
