// Stand-in for ShareSDK's Wechat platform name (closed-source, not served).
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
