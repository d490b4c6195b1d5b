/*
 * Pairs a picture URL with a link URL and an id.
 */
package com.pribeno.ihome.bean;

public class HomePicBean {
	
	public String picurl;
	public String url;
	public String id;
}
