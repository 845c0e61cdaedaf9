/*
 * Holds one thread's summary, set once in the constructor and read through getters; read is stored
 * but has no getter. Serializable lets it ride in an Intent extra.
 */
package com.telberel.bean;

import java.io.Serializable;

/**
 * One private SMS thread as DataBaseAdapter.queryThread builds it; passed to
 * MessageDetailActivity as the "ThreadBean" extra.
 */
public class ThreadBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String threadId;
	private int messageCount;
	private String name;
	private String number;
	private String snippet;
	private String snippetDate;
	private String read;

	public ThreadBean(String threadId, int messageCount, String name, String number,
			String snippet, String snippetDate, String read) {
		this.threadId = threadId;
		this.messageCount = messageCount;
		this.name = name;
		this.number = number;
		this.snippet = snippet;
		this.snippetDate = snippetDate;
		this.read = read;
	}

	public String getThreadId() {
		return threadId;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getSnippetDate() {
		return snippetDate;
	}
}
