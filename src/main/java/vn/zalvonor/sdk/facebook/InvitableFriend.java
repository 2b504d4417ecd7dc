/*
 * Holds one invitable friend: invite token, display name and picture URL; the String constructor
 * parses the URL and throws MalformedURLException, which getListFriends uses to skip entries.
 */
package vn.zalvonor.sdk.facebook;

import java.net.MalformedURLException;
import java.net.URL;

public class InvitableFriend {

	public String inviteToken;
	public String name;
	public URL picture;

	public InvitableFriend(String inviteToken, String name, URL picture) {
		this.inviteToken = inviteToken;
		this.name = name;
		this.picture = picture;
	}
	
	public InvitableFriend(String inviteToken, String name, String picture) throws MalformedURLException {
		this(inviteToken, name, new URL(picture));
	}
}
