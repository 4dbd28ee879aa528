/*
 * Holds one stored user as read by UserDao.getUsers, with setters for every column it copies and
 * getters for most of them.
 */
package com.cylalia.database;

public class UserInfo {
	
	/**
	 * Text fields start empty rather than null, so a fresh object's getters return empty text,
	 * while password starts null.
	 */
	private String token = "";// 用户认证token串
	private String userId="";// 用户id
	private String phone = "";// 手机号
	private String nickname = "";// 用户昵称
	private String reserved = "";
	private String member = "";//是否为会员
	private String logo="";//头像
	private String loginType = "";// 登录方式
	/**
	 * loggedIn starts false and has only a setter here; getUsers fills it from the stored login
	 * text.
	 */
	private boolean loggedIn = false;// 是否登录
	private String password;//是否设置密码
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
	

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
}
