/*
 * Rich-text card body, held by ChatMsg in its RichTextMsg field.
 */
package com.wellevia.activity.msg;

public class RichTextMsg {
    public boolean Clickable;
    // 点击跳转的url
    public String ClickUrl;
    // 标题
    public String Title;
    // 描述
    public String Description;
    // 图片链接
    public String ImgUrl;

}
