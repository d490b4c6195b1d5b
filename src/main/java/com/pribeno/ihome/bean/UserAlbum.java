/*
 * Summarizes an album: id, title, thumbnail, picture count and creation time.
 */
package com.pribeno.ihome.bean;

public class UserAlbum {
	public String Photoalbum_id;
	public String Photoalbum_title;
	public String Photoalbum_thumb_pic;
	public String Photoalbum_picnum;
	public String Photoalbum_createtime;
}
