/*
 * Audio message fields, copied by MsgUtils from the SDK sound message body.
 */
package com.wellevia.activity.msg;

public class AudioMsg extends DataMsg{
	
	public String Path;
	public String Filename;
	public int Duration;
	public String Format;
	public int ByteSize;
	public String UUID;
	public String AttachText;
	public byte[] Data;

}
