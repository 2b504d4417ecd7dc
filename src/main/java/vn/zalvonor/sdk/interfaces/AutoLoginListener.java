/*
 * Reports automatic login; SGN.Factory allows getInstance only after onSucceed arrives.
 */
package vn.zalvonor.sdk.interfaces;

import vn.zalvonor.sdk.utils.User;

public interface AutoLoginListener {
	public void onSucceed(User user);
        
        public void onFail();
}
