/*
 * Serializable holder for one request recipient id reported to FacebookListener.
 */
package vn.zalvonor.sdk.facebook;

import java.io.Serializable;

public class InvitableFriendId implements Serializable {
	
	public String Id;

	public InvitableFriendId(String Id) {
		this.Id = Id;
	}
	
}
