/*
 * Holds one saved search string read back from the recored table.
 */
package com.cylalia.database;

public class SearchRecord {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
