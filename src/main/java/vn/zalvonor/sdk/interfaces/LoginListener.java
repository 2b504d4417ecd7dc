/*
 * Single callback that hands over the Facebook Session once Facebook login finishes.
 */
package vn.zalvonor.sdk.interfaces;

import com.facebook.Session;

public interface LoginListener {

	public void onFinishFacebookLogin(Session session);

}
