/*
 * Base for fluent share builders. It holds the share content in public fields, and the chainable
 * setters return the same builder. build in ImageBuilder and WebPageBuilder sets mContentType to
 * one of the type constants before wrapping the builder in a ShareAction.
 */
package com.brimemex.oneshare.open.builder;

import android.graphics.Bitmap;

import com.brimemex.oneshare.open.IOneShareCallback;
import com.brimemex.oneshare.open.ShareAction;

import java.util.List;

public abstract class AbstractOneShareBuilder {
    public static final int TEXT = 101; // 分享文本
    public static final int IMAGE = 102; // 分享图片
    public static final int WEB = 103; // 网页
    public static final int APP = 104; // 应用
    /**
     * Stays 0, which matches none of the constants, until build assigns it.
     */
    public int mContentType;
    public IOneShareCallback mCallBack;
    public int mPlatformId;
    public boolean mOnlyShareImage;
    public String mImageLocalPath = ""; // 图片本地路径
    public String mImageWebPath = ""; // 图片url地址
    public Bitmap mImageBitmap = null; //bitmap对象
    public String mText = ""; // 分享文字内容
    public String mTitle = ""; // 分享标题
    public String mDescription = ""; // 分享描述
    public String mWebUrl = ""; // 分享网页地址
    public List mPathList = null; // 分享多张图片集合
    public String mAppName = ""; // 分享游戏名称


    /**
     * Package-private, so only builders in this package can call it. Platform id and callback are
     * fixed here and have no setters.
     */
    AbstractOneShareBuilder(int platformId, IOneShareCallback callback){
        this.mPlatformId=platformId;
        this.mCallBack=callback;
    }

    public abstract ShareAction build();

    public AbstractOneShareBuilder setTitle(String title){
        this.mTitle=title;
        return this;
    }
    public AbstractOneShareBuilder setDescription(String description){
        this.mDescription=description;
        return this;
    }
    public AbstractOneShareBuilder setText(String text){
        this.mText=text;
        return this;
    }
    public AbstractOneShareBuilder setAppName(String appName){
        this.mAppName=appName;
        return this;
    }

}
