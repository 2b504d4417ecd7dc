/*
 * Serializable holder for a linked Facebook account as parsed by AutoLoginManager: token, id,
 * name, birthday, gender and picture URL, all in public fields.
 */
package vn.zalvonor.sdk.utils;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class FacebookAccountInfo implements Serializable {
	
	public String access_token;
	public String id;
	public String name;
	public Date birthday;
	public String gender;
	public URL picture;

	// Actual constructor
	public FacebookAccountInfo(String access,String id,String name,Date birthday,String gender,URL picture){
		access_token=access;
		this.id=id;
		this.name=name;
		this.birthday=birthday;
		this.gender=gender;
		this.picture=picture;
	}
	
	// Throws MalformedURLException if the picture is not a valid URL
	public FacebookAccountInfo(String access,String id,String name,Date birthday,String gender,String picture) throws MalformedURLException {
		// The String form turns the picture into a URL first; when that fails, AutoLoginManager
		// leaves the whole account null.
		this(access,id,name, birthday,gender,new URL(picture));
	}
}
