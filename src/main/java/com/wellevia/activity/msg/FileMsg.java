/*
 * File body copied by MsgUtils: path, file names, UUID and byte size.
 */
package com.wellevia.activity.msg;

public class FileMsg {

	public String Path;
	public String Filename;
	public String UUID;
	public String Name;
	public int ByteSize;
}
