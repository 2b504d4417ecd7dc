package com.facebook;

/**
 * Stand-in for the Facebook SDK's Graph API error, known only by its category.
 */
public class FacebookRequestError {
	private final Category category;

	FacebookRequestError(Category category) {
		this.category = category;
	}

	public Category getCategory() {
		return category;
	}

	public enum Category {
		/**
		 * Only two of the SDK's categories exist here.
		 */
		AUTHENTICATION_REOPEN_SESSION, OTHER
	}
}
