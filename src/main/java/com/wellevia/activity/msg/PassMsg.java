/*
 * Pass-through body: raw payload bytes, their length, and the inherited text form.
 */
package com.wellevia.activity.msg;

public class PassMsg extends DataMsg{

	public int ByteSize;
	public byte[] Data;

}
