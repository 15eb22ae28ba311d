package com.pelvibex.ukongm.add;

/**
 * One picture of an album (ImageBucket): its media id, file path and thumbnail path, and whether
 * the user has picked it.
 */
public class ImageItem {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
