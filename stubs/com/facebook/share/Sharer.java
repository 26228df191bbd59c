/* Stand-in for the Facebook SDK's Sharer (see ShareApi). */
package com.facebook.share;

public interface Sharer {
	/**
	 * This class is empty here; the SDK's Result carries the new post's id.
	 */
	class Result {
	}
}
