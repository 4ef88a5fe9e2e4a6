/*
 * Names five face-data categories as plain constants without extra values.
 */
package com.wellevia.pinchface.open.type;

public enum FaceDataType {

    MINE,COLLECTIONS,NEWEST,HOTTEST,LIKE
}
