/*
 * Image reference holding a URL plus pixel width and height.
 */
package com.wellevia.pinchface.model;

import com.wellevia.pinchface.annotation.Keep;

@Keep
public class ImgItem {
    public int height;
    public int width;
    public String url;
}
