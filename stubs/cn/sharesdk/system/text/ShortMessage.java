// Stand-in for ShareSDK's ShortMessage platform name (closed-source, not served).
package cn.sharesdk.system.text;

public class ShortMessage {
    public static final String NAME = "ShortMessage";
}
