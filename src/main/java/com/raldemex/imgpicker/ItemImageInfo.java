/*
 * Holds one picked image's ID, file path, size, orientation and whether it is selected, and is
 * serializable so it can be passed around.
 */
package com.raldemex.imgpicker;

import java.io.Serializable;

public class ItemImageInfo implements Serializable {
	
	//图片ID
	public long imageId;
	
	//图片的路径
	public String filePath;
	
	//图片的大小
	public long size;
	
	//图片的方向
	public String orientation;
	
	//判断是否已选取这张图片，默认是没选取
	public boolean isChecked = false;
	
}
