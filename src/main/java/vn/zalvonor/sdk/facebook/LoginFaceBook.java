/*
 * Drives Facebook login, sharing, invites and friend lookup through the Session-based Facebook SDK
 * for one activity. Login builds a permission list, opens a new active session for read, and hands
 * the publish permissions to FBSessionStatusCallback, which asks for them after the session opens.
 * The public post and invite methods use the active session when it is open and otherwise run
 * login first, continuing in its callback. Posting also needs publish_actions on the active
 * session, and outcomes reach the caller through FacebookListener status codes or success
 * callbacks.
 */
package vn.zalvonor.sdk.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.zalvonor.sdk.interfaces.FacebookListener;
import vn.zalvonor.sdk.interfaces.LoginListener;
import vn.zalvonor.sdk.log.Logger;
import vn.zalvonor.sdk.utils.ConfigUtils;
import vn.zalvonor.sdk.utils.User;
import vn.zalvonor.sdk.utils.Webconfig;

public class LoginFaceBook {
	
	/**
	 * Base read permissions requested on every login, before the configured extra scopes are
	 * appended.
	 */
	private static final List<String> SDK_FACEBOOK_PERMISSIONS = Arrays.asList("email", "user_friends");
	private static final String TAG = LoginFaceBook.class.getName();
	private Activity activity;
	
	public LoginFaceBook(Activity activity){
		this.activity = activity;
	}
	
	public void startFacebookLogin(LoginListener listener) {
			getFacebookToken(listener);
	}
	
	/**
	 * Configured scopes are appended without removing duplicates and then split by
	 * Session.isPublishPermission; for example, extra scopes [publish_actions, email] give read
	 * permissions [email, user_friends, email] and publish permissions [publish_actions].
	 */
	private void getFacebookToken(LoginListener listener) {
		List<String> permissions = new ArrayList<String>();
		permissions.addAll(SDK_FACEBOOK_PERMISSIONS);
		List<String> extraPermissions = ConfigUtils.getFacebookScopes(activity);
		permissions.addAll(extraPermissions);
		// New Facebook Login
		List<String> readPerms = filterReadPerms(permissions);
		List<String> publishPerms = filterPublishPerms(permissions);
		// Open a session
		Session.OpenRequest openRequest = new Session.OpenRequest(activity);
		openRequest.setPermissions(readPerms);
		openRequest.setCallback(new FBSessionStatusCallback(listener, publishPerms, activity));
		// A fresh Session replaces any active one on every login, so the later posting and invite
		// methods act on the session opened here.
		Session session = new Session(activity);
		Session.setActiveSession(session);
		// Only read permissions go into the open request; publish permissions are requested
		// afterwards by the callback once the state reaches OPENED.
		session.openForRead(openRequest);
	}

	/**
	 * filterReadPerms and filterPublishPerms partition the same list in input order, so each
	 * permission lands in exactly one of them.
	 */
	private List<String> filterReadPerms(List<String> permissions) {
		List<String> readPermissions = new ArrayList<String>();
		for (String permission : permissions) {
			if (!Session.isPublishPermission(permission)) {
				readPermissions.add(permission);
			}
		}
		return readPermissions;
	}

	private List<String> filterPublishPerms(List<String> permissions) {
		List<String> publishPermissions = new ArrayList<String>();
		for (String permission : permissions) {
			if (Session.isPublishPermission(permission)) {
				publishPermissions.add(permission);
			}
		}
		return publishPermissions;
	}
	
	private boolean checkInstallFaceBook(){
		try {
            // Looks up the package by name with no flags; NameNotFoundException means it is not
            // installed and turns into false.
            activity.getPackageManager().getApplicationInfo( "com.facebook.katana", 0 );
            return true;
        }
        catch ( final PackageManager.NameNotFoundException e ) {
        	Log.e("ApplicationInfo" , "Kh\ufffdng c\ufffd app facebook : ");
        	return false ;
        }
	}
	
	/**
	 * Reads the active session once up front. When there is none, it starts a silent open with no
	 * login UI that sets the active session in its callback, but this call still returns false
	 * because s stays null; a later call may see the opened session.
	 */
	private boolean checkPermissions() {
		Session s = Session.getActiveSession();
	    if (s == null) {
	       Session.openActiveSession(activity, false, new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state,
						Exception exception) {
					Session.setActiveSession(session);
				}
			});
	       
	    }
	    if(s !=null){
	    	 // Publishing to photos or the feed is allowed only when publish_actions is among the
	    	 // session's granted permissions.
	    	 return s.getPermissions().contains("publish_actions");
	    }
	    return false;
	} 
	
	public void postPhotoWallFacebook(final String url ,final Bitmap bm , final String msg, final FacebookListener listener){
		final Session session = Session.getActiveSession();
		// An open, unclosed active session is used directly; otherwise a full login runs and the
		// post is made from its completion callback, so it may happen after this method returns.
		if(session != null && session.isOpened() && !session.isClosed()){
			doPostPhoto(url, bm, msg, listener);
		}else{
			Log.e("Session", "Session  null: ");
			getFacebookToken(new LoginListener() {

				@Override
				public void onFinishFacebookLogin(Session session) {
					doPostPhoto(url, bm, msg, listener);
				}
			});
		}
	}
	
	private void doPostPhoto(String url , Bitmap bm , String msg , final FacebookListener listener ){
		// The url parameter takes priority: when it is non-null the bitmap is not sent at all, and
		// only a null url uploads bm as the source.
		if(checkPermissions()){
			Bundle parameters = new Bundle();
			if(url !=null){
				parameters.putString("url", url);
			}else{
				parameters.putParcelable("source", bm);
			}
			parameters.putString("message", msg);
			Request request = new Request(Session.getActiveSession(),
			"me/photos", parameters,
			HttpMethod.POST, new Request.Callback() {

				@Override
				public void onCompleted(Response response) {
					// Any error in the Graph response is reported as SHARE_FAILED; otherwise
					// success is reported with no response data.
					if(response.getError() !=null){
						listener.onFail(Webconfig.StatusCode.SHARE_FAILED);
					}else{
						listener.onShareFacebookSucceed();
					}
				}
			});
			request.executeAsync();
		}else{
			listener.onFail(Webconfig.StatusCode.PUBLISH_PERMISSION_DENIED);
		}
	}
	
	public void postPhotoWall(final Bundle parameters , final FacebookListener listener ){
		final Session session = Session.getActiveSession();
		if(session != null && session.isOpened() && !session.isClosed()){
			doPost(parameters, listener);
		}else{
			Log.e("Session", "Session  null: ");
			getFacebookToken(new LoginListener() {

				@Override
				public void onFinishFacebookLogin(Session session) {
					doPost(parameters, listener);
				}
			});
		}
	}
	
	/**
	 * Posts the caller's bundle unchanged to me/feed, so the caller supplies every field; success
	 * and failure map as in doPostPhoto.
	 */
	private void doPost(Bundle parameters , final FacebookListener listener){
		if(checkPermissions()){
			Request request = new Request(Session.getActiveSession(),
					"me/feed", parameters,
					HttpMethod.POST, new Request.Callback() {

						@Override
						public void onCompleted(Response response) {
							if(response.getError() !=null){
								listener.onFail(Webconfig.StatusCode.SHARE_FAILED);
							}else{
								listener.onShareFacebookSucceed();
							}
						}
					});
			request.executeAsync();
		}else{
			listener.onFail(Webconfig.StatusCode.PUBLISH_PERMISSION_DENIED);
		}
	}
	
	public void requestInviteDialog(final String msg, final FacebookListener listener) {
		final Session session = Session.getActiveSession();
		if (session != null && session.isOpened() && !session.isClosed()) {
			showInviteDialog(msg, listener);
		} else {
			getFacebookToken(new LoginListener() {

				@Override
				public void onFinishFacebookLogin(Session session) {
					showInviteDialog(msg, listener);
				}
			});
		}
	}
	
	private void showInviteDialog(String msg, final FacebookListener listener) {
		// Tạo một bundle parameter gửi request lên facebook
		Bundle params = new Bundle();
		params.putString("message", msg);
		// Restricts the dialog to friends who do not use the app.
		params.putString("filters", "app_non_users");
		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(
				activity, Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						// Any error, cancellation or not, is reported as onInviteFacebookCancel,
						// as is a result without a request id.
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								listener.onInviteFacebookCancel();
							} else {
								listener.onInviteFacebookCancel();
							}
						} else {
							final String requestId = values.getString("request");
							if (requestId != null) {
								List<InvitableFriendId> friendsID = new ArrayList<InvitableFriendId>();
								int i = 0;
								// Reads recipients under keys to[0], to[1] and so on until a key
								// is missing, skipping empty values. For example, with to[0]="a"
								// and to[1]="b", i goes through 0 and 1 adding both, then to[2] is
								// null and the loop stops with two ids.
								while (true) {
									final String to = values.getString("to[" + i + "]");
									if (!TextUtils.isEmpty(to)) {
										InvitableFriendId friendId = new InvitableFriendId(to);
										friendsID.add(friendId);
									}
									i++;
									if (to == null) {
										break;
									}
								}
								listener.onInviteFacebookSucceed(friendsID);
							} else {
								listener.onInviteFacebookCancel();
							}
						}

					}
				}).build();
		requestsDialog.show();
	}
	
	public void postLink(final String name, final String link ,final String picture, final String caption,
			final FacebookListener listener) {
		
		// Asks for confirmation first; Cancel only dismisses the dialog and the listener is not
		// called for it.
		Dialog d = new AlertDialog.Builder(activity)
         .setTitle("Share Facebook")
         .setMessage("Bạn có muốn share facebook không")
         .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton){
                dialog.dismiss();
                // The share dialog needs the Facebook app package; without it NO_FACEBOOKAPP is
                // reported instead.
                if(checkInstallFaceBook()){
                	FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(activity)
                	.setName(name)
                	.setLink(link)
                	.setPicture(picture)
                	.setCaption(caption)
                	.build();
                	shareDialog.present();
                	// Success is reported right after present() returns, not from any result of
                	// the share dialog itself.
                	listener.onShareFacebookSucceed();
                }else {
                	listener.onFail(Webconfig.StatusCode.NO_FACEBOOKAPP);
                }
             }
         })
         .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton){
                dialog.dismiss();
             }

         })
         .create();
		d.show();
	}
	
	private void showDialog(String title, String msg) {
        Dialog d = new AlertDialog.Builder(activity)
                                  .setTitle(title)
                                  .setMessage(msg)
                                  .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface dialog, int whichButton){
                                         return;
                                      }
                                  })
                                  .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface dialog, int whichButton){
                                         return;
                                      }

                                  })
                                  .create();
        d.show();
    }
	
	// chuc nang tang nhieu nguoi ban
	public void sendRequestDialog(final String list_friend_id,final Context context, String message,final FacebookListener listener) {
		try {
			Bundle params = new Bundle();
			params.putString("message", message);
			params.putString("to", list_friend_id);
			WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(
					context, Session.getActiveSession(), params))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {
	
						@Override
						public void onComplete(Bundle values,
								FacebookException error) {
							if (error != null) {
								if (error instanceof FacebookOperationCanceledException) {
									listener.onFail(Webconfig.StatusCode.CANCEL_INVITE);
								} else {
									listener.onFail(Webconfig.StatusCode.ERROR_NETWORK);
								}
							} else {
								final String requestId = values.getString("request");
								// A missing request id means nothing was sent and is reported as
								// CANCEL_INVITE, the same as an explicit cancellation.
								if (requestId == null) {
									listener.onFail(Webconfig.StatusCode.CANCEL_INVITE);
								} else {
									List<InvitableFriendId> friendsID = new ArrayList<InvitableFriendId>();
									// The reported ids come from splitting the input, not from the
									// dialog result; for example "11,22" yields two ids, 11 and
									// 22.
									for (String to : list_friend_id.split(",")) {
										friendsID.add(new InvitableFriendId(to));
									}
									listener.onInviteFacebookSucceed(friendsID);
								}
							}
	
						}
					}).build();
			requestsDialog.show();
		} catch (Exception e) {
			listener.onFail(Webconfig.StatusCode.INVITE_FAILED);
		}
	}

	/**
	 * A null response, graph object or JSON maps to ERROR_NETWORK. Only the returned "data" array
	 * is read, and paging links are not followed. A JSONException, such as a missing field, stops
	 * parsing and also maps to ERROR_NETWORK.
	 */
	public void getListFriends(final Session session,final FacebookListener listener) {
		Bundle params = new Bundle();
		// Asks for id, name and picture per friend; the picture URL is read below from
		// picture.data.url.
		params.putString("fields", "id,name,picture.type(normal)");

		Request request = new Request(session, "/me/invitable_friends", params, HttpMethod.GET, new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						if(response == null){
							listener.onFail(Webconfig.StatusCode.ERROR_NETWORK);
							return;
						}
						GraphObject go = response.getGraphObject();
						if(go == null){
							listener.onFail(Webconfig.StatusCode.ERROR_NETWORK);
							return;
						}
						JSONObject jsonObject = go.getInnerJSONObject();
						if(jsonObject == null){
							listener.onFail(Webconfig.StatusCode.ERROR_NETWORK);
							return;
						}
						List<InvitableFriend> friends = new ArrayList<InvitableFriend>();
						try {
							JSONArray arrayData = jsonObject.getJSONArray("data");
							for(int i = 0, length = arrayData.length(); i < length; i++)
							{
									JSONObject object = arrayData.getJSONObject(i);
									String facebookId = object.getString("id");
									String name = object.getString("name");
									String picture = object.getJSONObject("picture").getJSONObject("data").getString("url");
									InvitableFriend friend = null;
									// An entry whose picture URL does not parse is logged and
									// skipped, so the list can be shorter than the data array, or
									// empty.
									try {
										friend = new InvitableFriend(facebookId, name, picture);
									} catch (MalformedURLException e) {
										Logger.w(TAG, "Invalid picture URL: " + picture);
										continue;
									}
									friends.add(friend);
							}
							// Reached only after every entry was read; a JSONException on any
							// entry discards all friends gathered so far.
							listener.onGetFriendListSucceed(friends);
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onFail(Webconfig.StatusCode.ERROR_NETWORK);
						}
	           }
	       });
		request.executeAsync();
  }
	
	/**
	 * Runs only when a Facebook name is stored for the user and no session is active; it then
	 * tries to open a cached session without login UI, sets it active and logs its permissions.
	 */
	public static void setFacebookPermissions(final Activity activity){
		String facebookName = User.getFacebookName(activity);
		if(!TextUtils.isEmpty(facebookName)){
			Session session = Session.getActiveSession();
			if (session == null) {
				Session.openActiveSession(activity, false, new Session.StatusCallback() {
					
					@Override
					public void call(Session session, SessionState state,Exception exception) {
						Session.setActiveSession(session);
						Logger.d(TAG, "Permistion :"+session.getPermissions().toString());
					}
				});
			}
		}
	}
}
