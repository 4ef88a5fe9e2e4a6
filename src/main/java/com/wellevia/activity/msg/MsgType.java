/*
 * Integer codes for message kinds; MsgUtils switches on them and handles every code here except
 * Event and RichText.
 */
package com.wellevia.activity.msg;

public class MsgType {
	public static final int Text = 1;
	public static final int Emotion = 2;
	public static final int Image = 3;
	public static final int Location = 4;
	public static final int Audio = 5;
	public static final int Video = 6;
	public static final int File = 7;
	public static final int Event = 8;
	public static final int Pass = 9;
	
	public static final int Custom = 100;
    // 富文本消息（图文）
    public static final int RichText = 200;

}
