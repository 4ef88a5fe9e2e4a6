/*
 * Image body with three renditions (original, big and thumbnail), each with its own UUID, file
 * name and pixel size; only the original has a byte size.
 */
package com.wellevia.activity.msg;

public class ImageMsg {
	public String Path;

	public String OriginalImgUUID;
	public String OriginalImgFilename;
	public int OriginalImgHeight;
	public int OriginalImgWidth;
	public int OriginalByteSize;
	public String BigImgUUID;
	public String BigImgFilename;
	public int BigImgHeight;
	public int BigImgWidth;
	public String ThumbnailUUID;
	public String ThumbnailFilename;
	public int ThumbnailHeight;
	public int ThumbnailWidth;
}
