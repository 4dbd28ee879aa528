/*
 * Holds a pay info reply: code, msg, a char_time value, wallet balance, amount and tail_time.
 */
package com.cylalia.bean;

public class ProtocolPayInfo {
	private String msg;
	private String code;
	/**
	 * char_time is a primitive long that reads 0 when never set, while wallet_money and amount are
	 * boxed Long and read null.
	 */
	private long char_time;
	private Long wallet_money;
	private Long amount;
	private String tail_time;

	public String getTail_time() {
		return tail_time;
	}

	public void setTail_time(String tail_time) {
		this.tail_time = tail_time;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getChar_time() {
		return char_time;
	}

	public void setChar_time(long char_time) {
		this.char_time = char_time;
	}

	public Long getWallet_money() {
		return wallet_money;
	}

	public void setWallet_money(Long wallet_money) {
		this.wallet_money = wallet_money;
	}

	public Long getAmount() {
		return amount;
	}

	public void setAmount(Long amount) {
		this.amount = amount;
	}
}
