/*
 * Carries an app release's type, version, address, date and description, each kept as a string.
 */
package com.pribeno.ihome.bean;

public class AppVersion {
	public String type;
	public String version;
	public String app_address;
	public String date;
	public String description;
}
