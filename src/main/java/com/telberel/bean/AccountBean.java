/*
 * Holds either a full saved account (six-argument constructor) or a classify summary with its
 * count (four-argument constructor); whatever the chosen constructor skips stays null or 0. Being
 * Serializable lets it travel in an Intent extra.
 */
package com.telberel.bean;

import java.io.Serializable;

/**
 * A saved account, or (from queryAccount()) one classify with its account count; passed to
 * AccountEditActivity as the "accountBean" extra.
 */
public class AccountBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int iconIndex;
	private String classify;
	/**
	 * Set only by the summary constructor, so it is 0 for a full account.
	 */
	private int count;
	/**
	 * account, password and remark stay null in a summary bean.
	 */
	private String account;
	private String password;
	private String remark;

	public AccountBean(int id, int iconIndex, String classify, int count) {
		this.id = id;
		this.iconIndex = iconIndex;
		this.classify = classify;
		this.count = count;
	}

	public AccountBean(int id, int iconIndex, String classify, String account, String password,
			String remark) {
		this.id = id;
		this.iconIndex = iconIndex;
		this.classify = classify;
		this.account = account;
		this.password = password;
		this.remark = remark;
	}

	public int getId() {
		return id;
	}

	public int getIconIndex() {
		return iconIndex;
	}

	public String getClassify() {
		return classify;
	}

	public int getCount() {
		return count;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

	public String getRemark() {
		return remark;
	}
}
