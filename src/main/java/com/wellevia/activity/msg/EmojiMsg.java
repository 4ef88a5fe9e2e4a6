/*
 * Emoji body: a face index plus optional payload text in DataStr.
 */
package com.wellevia.activity.msg;

public class EmojiMsg extends DataMsg{

	public int Index;
	public byte[] Data;

}
