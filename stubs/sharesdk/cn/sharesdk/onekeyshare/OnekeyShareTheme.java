/*
 * Stand-in for the ShareSDK OnekeyShare panel: the theme value the app passes; it changes
 * nothing here.
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
