/*
 * Builds an image share whose image can be a Bitmap, a web address or a local path. build marks
 * the content as IMAGE before wrapping this builder in a ShareAction.
 */
package com.brimemex.oneshare.open.builder;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brimemex.oneshare.open.IOneShareCallback;
import com.brimemex.oneshare.open.ShareAction;

import java.util.List;

public class ImageBuilder extends AbstractOneShareBuilder {
    private static final String HTTP = "http"; // 网络图片开头标志

    public ImageBuilder(int platformId, IOneShareCallback callback) {
        super(platformId, callback);
    }
    @Override
    public ShareAction build() {
        mContentType = IMAGE;
        return new ShareAction(this);
    }
    public ImageBuilder withUrl(String url){
        this.mWebUrl=url;
        return this;
    }
    public ImageBuilder withOnlyShareImage(boolean onlyShareImage){
        this.mOnlyShareImage=onlyShareImage;
        return this;
    }
    /**
     * 分享图片
     * @param imagePath String可设置图片本地和网络地址，Bitmap对象
     */
    public ImageBuilder withImagePath(Object imagePath) {
        if (imagePath instanceof Bitmap) {
            mImageBitmap = (Bitmap) imagePath;
        } else {
            String path = (String) imagePath;
            // 路径不为空，且为网络图片
            if (!TextUtils.isEmpty(path) && path.startsWith(HTTP)) {
                mImageWebPath = path;
            }else{
                mImageLocalPath = path; // 否则为本地图片
            }
        }
        return this;
    }
    public ImageBuilder withImagePathArrayList(List list) { // 多图分享的路径集合
        this.mPathList = list;
        return this;
    }
}
