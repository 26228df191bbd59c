/* Stand-in for the Facebook SDK's ShareLinkContent: a link to share (see ShareApi). */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
	private String contentTitle;
	private String contentDescription;
	private Uri imageUrl;
	private Uri contentUrl;

	public static class Builder {
		private final ShareLinkContent content = new ShareLinkContent();

		public Builder setContentTitle(String contentTitle) {
			content.contentTitle = contentTitle;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			content.contentDescription = contentDescription;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			content.imageUrl = imageUrl;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			content.contentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build() {
			// Every call returns the same object, unlike the SDK, whose build() returns a new one.
			return content;
		}
	}
}
