package com.wellevia.global.base.skin;

/**
 * One skin change: the view attribute to set (textColor, src, ...) and the resource that supplies it.
 */
public class SkinAttr {
    public final String attrName;
    public final int attrValueRefId;
    public final String attrValueRefName;
    public final String attrValueTypeName;

    public SkinAttr(String attrName, int attrValueRefId, String attrValueRefName, String attrValueTypeName) {
        this.attrName = attrName;
        this.attrValueRefId = attrValueRefId;
        this.attrValueRefName = attrValueRefName;
        this.attrValueTypeName = attrValueTypeName;
    }
}
