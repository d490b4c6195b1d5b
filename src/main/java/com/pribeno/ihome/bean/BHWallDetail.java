/*
 * Holds one wall message with its time and the poster's user name.
 */
package com.pribeno.ihome.bean;

public class BHWallDetail {
	public String message;
	public String time;
	public String user_name;
}
