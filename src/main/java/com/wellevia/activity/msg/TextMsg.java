/*
 * Plain text body, copied by MsgUtils from the SDK text message.
 */
package com.wellevia.activity.msg;

public class TextMsg {
	public String Text;

}
