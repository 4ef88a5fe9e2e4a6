/*
 * Channel message holder with header fields such as ids, sender, time, read and send status, then
 * one field per body kind. It mirrors ChatMsg but carries a ChannelId instead of To, GId and Type,
 * and has no cancel, audit or rich-text fields.
 */
package com.wellevia.activity.msg;

import java.util.List;

public class ChannelMsg {
	public long MsgId;
	public String ChannelId;
	public List<String> AtUserList;
	public boolean AtAll;
	public boolean AtMe;
	public String ClientMsgId;
	public String MsgSeq;
	public boolean IsFromMe;
	public String From;
	public long MsgTime;
	public boolean IsRead;
	public int SendStatus;
	public String Ext;
	public String LocalExt;
	public String EventMsg;
	public String LogInfo;
	public int MsgType;
	public TextMsg TxtMsg;
	public EmojiMsg FaceMsg;
	public ImageMsg ImageMsg;
	public LocationMsg LocationMsg;
	public AudioMsg AudioMsg;
	public VideoMsg VideoMsg;
	public FileMsg FileMsg;
	public PassMsg PassMsg;
	public CustomMsg CustomMsg;

}
