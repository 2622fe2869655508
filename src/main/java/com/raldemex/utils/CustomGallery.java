/*
 * Mutable holder pairing an id and name with a path and a selection flag that starts false.
 */
package com.raldemex.utils;

public class CustomGallery {
	public int id;
	public String name;
	public String sdcardPath;
	public boolean isSeleted = false;
}
