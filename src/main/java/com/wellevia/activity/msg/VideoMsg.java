/*
 * Video body copied by MsgUtils: the video file's type, path, name, size and UUID, plus a snapshot
 * image with its own path, dimensions, size and UUID.
 */
package com.wellevia.activity.msg;

public class VideoMsg {

	public String VideoType;
	public String VideoPath;
	public String VideoFilename;
	public int VideoByteSize;
	public String VideoUUID;
	public String SnapshotFilename;
	public String SnapshotPath;
	public int SnapshotWidth;
	public int SnapshotHeight;
	public int SnapshotByteSize;
	public String SnapshotUUID;
	public int Duration;
}
