/*
 * Holds a status code, a message and a stock count, with the count kept as a String that callers
 * must parse themselves if they need a number.
 */
package com.cylalia.bean;

/***************************************************************************************
 * 获取shop商店数量
 **************************************************************************************/

public class ProtocolShopNum {
	private String code;	
	private String stock_number;
	private String msg;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getStock_number() {
		return stock_number;
	}

	public void setStock_number(String stock_number) {
		this.stock_number = stock_number;
	}

	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
