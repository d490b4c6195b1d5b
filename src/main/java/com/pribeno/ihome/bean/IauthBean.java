/*
 * Holds auth, verifier, test and state strings, with no logic attached.
 */
package com.pribeno.ihome.bean;

public class IauthBean {
	public String auth;
	public String verifier;
	public String test;
	public String state;
}
