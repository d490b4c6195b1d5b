/*
 * Pairs a pub_id with a pub_name, the same two fields that CateGroies.Category holds.
 */
package com.pribeno.ihome.bean;

public class PublicBean {
	public String pub_id;
	public String pub_name;
}
