/*
 * Builds a web page share. withUrl sets the page address and withThumb sets its thumbnail. build
 * marks the content as WEB before wrapping this builder in a ShareAction.
 */
package com.brimemex.oneshare.open.builder;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brimemex.oneshare.open.IOneShareCallback;
import com.brimemex.oneshare.open.ShareAction;

public class WebPageBuilder extends AbstractOneShareBuilder {
    private static final String HTTP = "http"; // 网络图片开头标志

    public WebPageBuilder(int platformId, IOneShareCallback callback) {
        super(platformId, callback);
    }

    @Override
    public ShareAction build() {
        mContentType = WEB;
        return new ShareAction(this);
    }
    public WebPageBuilder withUrl(String url){
        this.mWebUrl=url;
        return this;
    }

        /**
     * 分享图片
     * @param bitmapOrPath String可设置图片本地和网络地址，Bitmap对象
     */
    public WebPageBuilder withThumb(Object bitmapOrPath) {
        // Sorts the value the same way as ImageBuilder.withImagePath. A Bitmap goes to
        // mImageBitmap, and strings starting with "http" go to the web path. Everything else,
        // including "" and null, goes to the local path. A non-String, non-Bitmap argument throws
        // ClassCastException.
        if (bitmapOrPath instanceof Bitmap) {
            mImageBitmap = (Bitmap) bitmapOrPath;
        } else {
            String path = (String) bitmapOrPath;
            // 路径不为空，且为网络图片
            if (!TextUtils.isEmpty(path) && path.startsWith(HTTP)) {
                mImageWebPath = path;
            }else{
                mImageLocalPath = path; // 否则为本地图片
            }
        }
        return this;
    }
}
