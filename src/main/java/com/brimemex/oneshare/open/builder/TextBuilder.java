/*
 * build stamps the content type TEXT and wraps this same builder, not a copy, in a ShareAction.
 * Subclasses that inherit build get TEXT too.
 */
package com.brimemex.oneshare.open.builder;

import com.brimemex.oneshare.open.IOneShareCallback;
import com.brimemex.oneshare.open.ShareAction;

public class TextBuilder extends AbstractOneShareBuilder {

    public TextBuilder(int platformId, IOneShareCallback callback) {
        super(platformId, callback);
    }

    @Override
    public ShareAction build() {
        mContentType = TEXT;
        return new ShareAction(this);
    }
}
