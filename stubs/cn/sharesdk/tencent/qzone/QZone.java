// Stand-in for ShareSDK's QZone platform name (closed-source, not served).
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
