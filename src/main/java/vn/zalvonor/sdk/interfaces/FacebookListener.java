/*
 * Callbacks for Facebook features: the invitable friend list, a completed share, invited friend
 * ids or a cancelled invite, and failures as a Webconfig.StatusCode.
 */
package vn.zalvonor.sdk.interfaces;

import java.util.List;

import vn.zalvonor.sdk.facebook.InvitableFriend;
import vn.zalvonor.sdk.facebook.InvitableFriendId;
import vn.zalvonor.sdk.utils.Webconfig;

public interface FacebookListener {
	public void onGetFriendListSucceed(	List<InvitableFriend> listFriend);

	public void onShareFacebookSucceed();

	public void onInviteFacebookSucceed(List<InvitableFriendId> listFriend);

	public void onFail(Webconfig.StatusCode status);

	public void onInviteFacebookCancel();

}
