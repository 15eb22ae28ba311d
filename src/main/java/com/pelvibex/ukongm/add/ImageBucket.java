/*
 * Holds one album's name, image count and image list.
 */
package com.pelvibex.ukongm.add;

import java.util.List;

/**
 * 相册实体
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
