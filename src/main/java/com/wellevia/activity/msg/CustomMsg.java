/*
 * Custom message body: raw payload bytes, their count, and the inherited text form.
 */
package com.wellevia.activity.msg;

public class CustomMsg extends DataMsg{

	public int ByteSize;
	public byte[] Data;

}
