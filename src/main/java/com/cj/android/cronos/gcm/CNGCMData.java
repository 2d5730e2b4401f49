/*
 * Plain mutable holder for a push message's title, type and link, each null until it is set.
 */
package com.cj.android.cronos.gcm;

/**
 * 푸시 메시지의 내용.
 */
public class CNGCMData {
	private String title = null;
	private String type = null;
	private String link = null;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
