// Stand-in for the WeChat SDK's shared message: a web page with title, description and thumbnail.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject webpage) {
    }
}
