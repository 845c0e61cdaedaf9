package com.telberel.bean;

/**
 * One contact row: a private contact (name, number, operate type) or, in ContactLoadActivity, a
 * phone entry whose third field carries the subtitle shown under it.
 */
public class ContactBean {
	private String name;
	private String number;
	private String opreateType;

	public ContactBean(String name, String number, String opreateType) {
		this.name = name;
		this.number = number;
		this.opreateType = opreateType;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getOpreateType() {
		return opreateType;
	}
}
