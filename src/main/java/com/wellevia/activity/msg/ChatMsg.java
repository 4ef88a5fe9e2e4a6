/*
 * Flat copy of one SDK chat message, built by MsgUtils.convert2ChatMsg. Header fields come
 * straight from SDK getters. At most one body field is then filled, the one named by MsgType. For
 * kinds the converter does not handle, such as Event or RichText, every body field stays null.
 */
package com.wellevia.activity.msg;

import java.util.List;

public class ChatMsg {
	public long MsgId;
	public List<String> AtUserList;
	public String ClientMsgId;
	public boolean AtAll;
	public boolean AtMe;
	public int Type;
	public String To;
	public String GId;
	public boolean IsCancel;
	public boolean IsFromMe;
	public String Ext;
	public String LocalExt;
	public String EventMsg;
	public String From;
	public String MsgSeq;
	public boolean IsRead;
	public long MsgTime;
	public int SendStatus;
	public int MsgType;
	public boolean bIsAuditFailed;
	
	public TextMsg TxtMsg;
	public EmojiMsg FaceMsg;
	public CustomMsg CustomMsg;
	public PassMsg PassMsg;
	public ImageMsg ImageMsg;
	public LocationMsg LocationMsg;
	public FileMsg FileMsg;
	public AudioMsg AudioMsg;
	public VideoMsg VideoMsg;
    public RichTextMsg RichTextMsg;
	
	public String LogInfo;

}
