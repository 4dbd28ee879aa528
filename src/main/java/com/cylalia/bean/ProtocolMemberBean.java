/*
 * Plain holder for a member status reply: lock flag and notes, membership flag and state, wallet
 * and other money, member image, validity time, and the reply's code and msg, each reached only
 * through its getter and setter.
 */
package com.cylalia.bean;

public class ProtocolMemberBean {

	public Long getWallet_money() {
		return wallet_money;
	}

	public void setWallet_money(Long wallet_money) {
		this.wallet_money = wallet_money;
	}

	public String getIs_lock() {
		return is_lock;
	}

	public void setIs_lock(String is_lock) {
		this.is_lock = is_lock;
	}

	public String getLock_notes() {
		return lock_notes;
	}

	public void setLock_notes(String lock_notes) {
		this.lock_notes = lock_notes;
	}

	/**
	 * Flags such as is_lock are kept as text, so callers compare strings, not booleans.
	 */
	private String is_lock;
	private String lock_notes;
	private String is_user_member;
	private String user_member_state;
	/**
	 * Money values are boxed Long, so they stay null until set, and unboxing an unset one throws
	 * NullPointerException.
	 */
	private Long wallet_money;
	private Long money;
	private String code;
	private String msg;

	public String getIs_user_member() {
		return is_user_member;
	}

	public void setIs_user_member(String is_user_member) {
		this.is_user_member = is_user_member;
	}

	public String getUser_member_state() {
		return user_member_state;
	}

	public void setUser_member_state(String user_member_state) {
		this.user_member_state = user_member_state;
	}

	public Long getMoney() {
		return money;
	}

	public void setMoney(Long money) {
		this.money = money;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMember_image() {
		return member_image;
	}

	public void setMember_image(String member_image) {
		this.member_image = member_image;
	}

	public String getValidity_time() {
		return validity_time;
	}

	public void setValidity_time(String validity_time) {
		this.validity_time = validity_time;
	}

	private String member_image;
	private String validity_time;

}
