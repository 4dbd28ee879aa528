/*
 * Carries a wallet response: a status code and message plus several money, rate and profit figures
 * and an explanation link. Every field is held as a String and exposed only through plain getters
 * and setters, with no parsing or checks.
 */
package com.cylalia.bean;

public class ProtocolPropertyWallet {
	/**
	 * Amounts are strings, not numbers, so a caller that does arithmetic must parse them and
	 * handle null, since nothing here sets a default.
	 */
	private String yes_money;
	private String rate;
	/**
	 * Status code and message sit beside the data fields, so one object carries both the outcome
	 * and the figures.
	 */
	private String code;
	private String msg;
	private String total_money;
	private String profit_money;
	private String lease_money;
	private String balance_money;
	private String yesterday_money;
	private String total_profit;
	private String withdraw_profit_money;
	/**
	 * Holds a link as plain text; no format is checked when it is set.
	 */
	private String explain_url;
	public String getYes_money() {
		return yes_money;
	}
	public void setYes_money(String yes_money) {
		this.yes_money = yes_money;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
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
	public String getTotal_money() {
		return total_money;
	}
	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}
	public String getProfit_money() {
		return profit_money;
	}
	public void setProfit_money(String profit_money) {
		this.profit_money = profit_money;
	}
	public String getLease_money() {
		return lease_money;
	}
	public void setLease_money(String lease_money) {
		this.lease_money = lease_money;
	}
	public String getBalance_money() {
		return balance_money;
	}
	public void setBalance_money(String balance_money) {
		this.balance_money = balance_money;
	}
	public String getYesterday_money() {
		return yesterday_money;
	}
	public void setYesterday_money(String yesterday_money) {
		this.yesterday_money = yesterday_money;
	}
	public String getTotal_profit() {
		return total_profit;
	}
	public void setTotal_profit(String total_profit) {
		this.total_profit = total_profit;
	}
	public String getWithdraw_profit_money() {
		return withdraw_profit_money;
	}
	public void setWithdraw_profit_money(String withdraw_profit_money) {
		this.withdraw_profit_money = withdraw_profit_money;
	}
	public String getExplain_url() {
		return explain_url;
	}
	public void setExplain_url(String explain_url) {
		this.explain_url = explain_url;
	}
}
