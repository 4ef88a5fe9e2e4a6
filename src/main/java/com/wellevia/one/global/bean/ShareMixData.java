/*
 * Plain holder for one share's content: text and title, an image given as bytes, a local path or a
 * web URL with its width and height, a link, a topic id and nested Weibo data. Every field is
 * public and unchecked.
 */
package com.wellevia.one.global.bean;

public class ShareMixData {
    /**
     * 分享文本
     */
    public String content;

    /**
     * 分享标题
     */
    public String title;

    /**
     * 分享图片(byte)
     */
    public byte[] imageData;

    /**
     * 分享图片路径(Path)
     */
    public String localImagePath;

    /**
     * 分享图片(网络)
     */
    public String netImageUrl;

    /**
     * 分享链接
     */
    public String webPageUrl;

    /**
     * 话题id
     */
    public String topicId;

    /**
     * 微博分享数据
     */
    public ShareWeiboData shareWeiboData;

    /**
     * 分享图片宽度
     */
    public int imageWidth;

    /**
     * 分享图片高度
     */
    public int imageHeight;
}
