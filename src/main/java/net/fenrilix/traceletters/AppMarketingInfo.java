/*
 * Pairs an animated drawable resource with the link a tap on it opens; both fields are final, so
 * an instance never changes.
 */
package net.fenrilix.traceletters;

/**
 * An app promoted on the trophies screen: its animated icon (an animation-list) and its store link.
 */
public class AppMarketingInfo {
	public final int animatedIconResId;
	public final String appLink;

	public AppMarketingInfo(int animatedIconResId, String appLink) {
		this.animatedIconResId = animatedIconResId;
		this.appLink = appLink;
	}
}
