package com.pribeno.ihome.bean;

/**
 * size and date are strings too; parse them before sorting by either.
 */
public class Mail {
	public String fid;// 邮件夹编号
	 public String msid;// 邮件ID
	 public String flag;// 邮件状态
	 public String subject;// 邮件主题
	 public String date;// 邮件日期
	 public String size;// 邮件大小
	 public String mid;// 邮件编号
	 public String from;// 发件人
	 public String to;// 收件人
}
