/*
 * Holds a reply listing deposit options plus rule_text. Each Data entry has an id, money, title,
 * notes and a relation id, along with a checked flag and a position that a screen can set while
 * showing the list.
 */
package com.cylalia.bean;

import java.util.ArrayList;
import java.util.List;

public class ProtocolPaydeposit {
	private String code;
	private String msg;
	/**
	 * Starts as an empty list, and getData returns that same list, so it is non-null unless
	 * setData(null) is called.
	 */
	private List<Data> data = new ArrayList<>();
	private String rule_text;

	public String getRule_text() {
		return rule_text;
	}

	public void setRule_text(String rule_text) {
		this.rule_text = rule_text;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public class Data {
		private String deposit_level_id;
		private String deposit_money;
		private String deposit_title;
		private String notes;
		private String relation_id;

		/**
		 * idchecked starts false and position starts at -1, outside any valid list index, until
		 * their setters are called.
		 */
		private boolean idchecked = false;
		private int position = -1;

		public String getRelation_id() {
			return relation_id;
		}

		public void setRelation_id(String relation_id) {
			this.relation_id = relation_id;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public boolean isIdchecked() {
			return idchecked;
		}

		public void setIdchecked(boolean idchecked) {
			this.idchecked = idchecked;
		}

		public String getDeposit_level_id() {
			return deposit_level_id;
		}

		public void setDeposit_level_id(String deposit_level_id) {
			this.deposit_level_id = deposit_level_id;
		}

		public String getDeposit_money() {
			return deposit_money;
		}

		public void setDeposit_money(String deposit_money) {
			this.deposit_money = deposit_money;
		}

		public String getDeposit_title() {
			return deposit_title;
		}

		public void setDeposit_title(String deposit_title) {
			this.deposit_title = deposit_title;
		}

		public String getNotes() {
			return notes;
		}

		public void setNotes(String notes) {
			this.notes = notes;
		}
	}
}
