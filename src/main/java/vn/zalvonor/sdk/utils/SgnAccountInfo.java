/*
 * Holds three public strings set by the constructor; being Serializable lets it be written out
 * along with any serialized object that holds it.
 */
package vn.zalvonor.sdk.utils;

import java.io.Serializable;

/**
 * The SGN account linked to a user, as the server's linked_user gives it. Serializable, like the
 * User that carries it.
 */
public class SgnAccountInfo implements Serializable {

	public String id;
	public String email;
	public String phone;

	public SgnAccountInfo(String id, String email, String phone) {
		this.id = id;
		this.email = email;
		this.phone = phone;
	}
}
