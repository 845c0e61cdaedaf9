/*
 * Carries one stored message as a plain value: the constructor takes every column and the getters
 * return only a subset, so threadId, protocol, status, subject and serviceCenter are kept but
 * cannot be read back.
 */
package com.telberel.bean;

/**
 * One private message, in the column order of the PRIVATE_MESSAGE table (the SMS store's own).
 */
public class SMSBean {
	private int id;
	private String threadId;
	private String from;
	private String person;
	private String date;
	private String protocol;
	/**
	 * read and status are ints while every other column is a string.
	 */
	private int read;
	private int status;
	private String type;
	private String replyPathPresent;
	private String subject;
	private String body;
	private String serviceCenter;

	public SMSBean(int id, String threadId, String from, String person, String date,
			String protocol, int read, int status, String type, String replyPathPresent,
			String subject, String body, String serviceCenter) {
		this.id = id;
		this.threadId = threadId;
		this.from = from;
		this.person = person;
		this.date = date;
		this.protocol = protocol;
		this.read = read;
		this.status = status;
		this.type = type;
		this.replyPathPresent = replyPathPresent;
		this.subject = subject;
		this.body = body;
		this.serviceCenter = serviceCenter;
	}

	public int getId() {
		return id;
	}

	public String getFrom() {
		return from;
	}

	public String getPerson() {
		return person;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Returns the raw int, not a boolean, despite the is-prefix.
	 */
	public int isRead() {
		return read;
	}

	public String getType() {
		return type;
	}

	public String getReplyPathPresent() {
		return replyPathPresent;
	}

	public String getBody() {
		return body;
	}
}
