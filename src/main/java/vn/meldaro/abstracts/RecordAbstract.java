package vn.meldaro.abstracts;

/**
 * Subclasses supply the hooks that start and stop a recorder.
 */
public abstract class RecordAbstract {
	/**
	 * User must start recorder
	 */
	public abstract void onStart();
	/**
	 * User must stop recorder
	 */
	public abstract void onStop();
}
