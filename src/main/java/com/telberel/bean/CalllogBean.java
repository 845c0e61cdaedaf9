package com.telberel.bean;

/**
 * One private call: the CALL_LOG row's id, name, number, type ("1" in, "2" out, "3" missed) and
 * time (the call's date in ms).
 */
public class CalllogBean {
	private int id;
	private String name;
	private String number;
	private String type;
	private String time;

	public CalllogBean(int id, String name, String number, String type, String time) {
		this.id = id;
		this.name = name;
		this.number = number;
		this.type = type;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getType() {
		return type;
	}

	public String getTime() {
		return time;
	}
}
