// Stand-in for ShareSDK (cn.sharesdk, not served here): a message WeChat hands to the app.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;
}
