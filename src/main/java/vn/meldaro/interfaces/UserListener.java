package vn.meldaro.interfaces;

/**
 * The listener interface for receiving user events. You should implements this
 * class when you think of your class could handle when mid has been obtained
 */
public interface UserListener {
	/**
	 * onGetMId receives the user id; onFailed is called when no id could be obtained.
	 */
	void onGetMId(String result);
	void onFailed();
}
