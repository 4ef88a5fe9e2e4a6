/*
 * Enumerates SDK error cases, each with a public numeric code and a message that
 * PinchFaceException uses as its text.
 */
package com.wellevia.pinchface.open;

public enum PinchFaceError {

    NOT_INIT(20000,"SDK未初始化"),
    GET_CREDENTIAL_FAIL(200001,"failed to obtain tencent credential"),
    UPLOAD_PIC_FAIL(200002,"update pic failed");


    public int errCode;
    public String errMsg;

    PinchFaceError(final int errCode, final String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

}
