/*
 * Shows a short animated banner for a welcome or payment result. Each public form method starts
 * the animation on the banner view, then fills the text view with a message built from string
 * resources. getAccountName supplies the welcome name from saved preferences.
 */
package vn.zalvonor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import vn.zalvonor.sdk.R;

public class WelcomeForm {
	
	
	/**
	 * Prefers the stored Facebook name, falls back to the Google name, and returns null when
	 * neither key is saved.
	 */
	public static String getAccountName(Context context){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		
		String name = sharedPref.getString(User.FACEBOOK_NAME, null);
		if(name == null){
			name = sharedPref.getString(User.GOOGLE_NAME, null);
		}
		return name;
	}
	
	public static void setWelcomeForm(Context context, String name, Animation animation, View view, TextView nameTextView) {
		setAnimation(context, animation, view);
		
		if (nameTextView != null) {
			// A null name gives the greeting plus "!". A name such as "An" gives the greeting, ",
			// An", then the wish text with no space between.
			if (name == null) {
				nameTextView.setText(context.getString(R.string.loi_chao) + "!");
			} else {
				nameTextView.setText(context.getString(R.string.loi_chao) + ", "
						+ name
						+ context.getString(R.string.chuc_choi_game_vuive));
			}
		}
	}
	
	public static void setPaymentForm(Context context, String amount, Animation animation, View view, TextView nameTextView) {
		setAnimation(context, animation, view);
		
		if (nameTextView != null) {
			// A null amount shows the failure text. An amount of "50000" gives the congratulation,
			// " 50000 ", then the unit text.
			if (amount == null) {
				nameTextView.setText(context.getString(R.string.nap_the_loi));
			} else {
				nameTextView.setText(context.getString(R.string.chuc_mung_nap_the) + " " + amount + " " + context.getString(R.string.don_vi_nap));
			}
		}
	}
	
	public static void setPaymentForm(Context context, String amount, Animation animation, View view, TextView nameTextView, String itemID) {
		setAnimation(context, animation, view);
		
		if (nameTextView != null) {
			if (amount == null) {
				nameTextView.setText(context.getString(R.string.nap_the_loi));
			} else {
				// Same message as the five-argument form, with " cho VIP " and the item id
				// appended.
				nameTextView.setText(context.getString(R.string.chuc_mung_nap_the) + " " + amount + " " + context.getString(R.string.don_vi_nap) + " cho VIP " + itemID);
			}
		}
	}
	
	/**
	 * A null view skips the animation. A null animation loads the default resource. Setting the
	 * listener replaces any earlier one on a caller-supplied animation.
	 */
	private static void setAnimation(Context context, Animation animation, final View view) {
		if (view != null) {
			if (animation == null) {
				animation = AnimationUtils.loadAnimation(context, R.anim.welcome_form_animation);
			}
			view.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// GONE hides the banner when it ends and frees its layout space.
					view.setVisibility(View.GONE);
				}
			});
		}
	}
}
