// Stand-in for ShareSDK: the look of the OnekeyShare dialog (kept, not used).
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	/**
	 * Only CLASSIC here; OnekeyShare also has SKYBLUE.
	 */
	CLASSIC
}
