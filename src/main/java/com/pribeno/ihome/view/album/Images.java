/*
 * Two static, mutable lists of image URL strings, reachable from anywhere without an instance.
 */
package com.pribeno.ihome.view.album;

import java.util.ArrayList;
import java.util.List;

public class Images {
	public static List<String> imageUrls = new ArrayList<String>();
	/**
	 * 表情墙小图的url
	 */
	public static List<String> FaceWall_imageUrls = new ArrayList<String>();
}
