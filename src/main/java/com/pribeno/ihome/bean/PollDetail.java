/*
 * Holds a full poll's header strings together with its list of options.
 */
package com.pribeno.ihome.bean;

import java.util.ArrayList;
import java.util.List;

public class PollDetail {
	public   String poll_title;
	public   String poll_username; 
	public   String poll_time;
	public   String poll_lastvote;
	public   String poll_voternum;
	public   String poll_replynum;
	public   String poll_userpic;
	public   String poll_multiple;
	public   String poll_maxchoice;
	public   String vote;
	public   String voter_sum;
	public   String poll_noreply;
	public   String poll_expiration;
	public   String poll_sex;
	/**
	 * Starts as an empty list, so options can be added without a null check.
	 */
	public  List<PollOption> optionList = new ArrayList<PollOption>();
	/**
	 * A non-static inner class, so creating one needs an enclosing instance, as in detail.new
	 * PollOption().
	 */
	public class PollOption {
		public   String optionid;
		public   String poll_option;
		public   String poll_votenum;

	}
}
