/*
 * Plain serializable holder for a search keyword's id, text, orders and type, all kept as strings
 * behind getters and setters.
 */
package com.dalvenor.news.model;

import java.io.Serializable;

public class SearchKeyword implements Serializable{
	private String id;
	private String keyword;
	/**
	 * Kept as a String, so any numeric ordering has to parse it first.
	 */
	private String orders;
	private String type;
	public String getId() {
		return id;
	}
	public String getKeyword() {
		return keyword;
	}
	
	public String getOrders() {
		return orders;
	}
	
	public String getType() {
		return type;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	public void setOrders(String orders) {
		this.orders = orders;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	
	
}
