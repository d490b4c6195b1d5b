/*
 * Holds one wall record: id, owner id, name, content, start and end times, timeline, and pass and
 * live values, all unparsed strings.
 */
package com.pribeno.ihome.bean;

public class BHWall {
	public String wall_id;
	public String wall_uid;
	public String wall_name;
	public String wall_content;
	public String starttime;
	public String endtime;
	public String timeline;
	public String pass;
	public String live;
}
