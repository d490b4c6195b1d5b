/*
 * Holds one album entry's photo count, picture and creation time, all as plain strings.
 */
package com.pribeno.ihome.bean;

public class AlbumDetail {
	public String Photo_count;
	public String Photo_pic;
	public String Photo_createtime;
}
