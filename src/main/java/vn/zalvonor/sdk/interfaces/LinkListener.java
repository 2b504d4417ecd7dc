/*
 * Callbacks from account linking: the linked user and whether it was switched, tokens obtained
 * from Facebook or Google, unlinking, and failure status.
 */
package vn.zalvonor.sdk.interfaces;

import vn.zalvonor.sdk.utils.User;
import vn.zalvonor.sdk.utils.Webconfig;

public interface LinkListener {
	public void onLinkAccountSucceed(boolean switchUser, User user);

	public void onFail(Webconfig.StatusCode status);

	public void onGetTokenFacebook(String faceToken, String faceName);
        
        public void onGetTokenGooglePlay(String googleToken, String userName);

	public void onUnLinkAccount(User user);
}
