/*
 * Callbacks an app passes to SGN.Factory.getInstance: payment completion with its PaymentInfo,
 * Facebook invite, share or cancel, account link and unlink, and failures as a
 * Webconfig.StatusCode.
 */
package vn.zalvonor.sdk.interfaces;

import java.util.List;

import vn.zalvonor.sdk.facebook.InvitableFriendId;
import vn.zalvonor.sdk.utils.PaymentInfo;
import vn.zalvonor.sdk.utils.User;
import vn.zalvonor.sdk.utils.Webconfig;

public interface SGNListener {
	public void onPaymentFinish(boolean withError, PaymentInfo info);

	public void onFail(Webconfig.StatusCode status);

	public void onInviteFacebookSucceed(List<InvitableFriendId> listFriend);

	public void onShareFacebookSucceed();

	public void onLinkAccountSucceed(boolean switchUser, User user);

	public void onUnLinkAccount(User user);

	public void onInviteFacebookCancel();


}
