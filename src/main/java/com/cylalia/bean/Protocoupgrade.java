/*
 * Models an upgrade response: a message, a code and a list of Data entries, each Data holding
 * member level fields and its own list of Deposit entries. Data and Deposit are inner, non-static
 * classes, so creating a Data needs an enclosing Protocoupgrade and creating a Deposit needs an
 * enclosing Data. Both nested types also carry an idchecked flag and a position index that start
 * unset and change only through their setters.
 */
package com.cylalia.bean;

import java.util.ArrayList;
import java.util.List;

public class Protocoupgrade {
	private String msg;

	/**
	 * Starts as an empty list, so getData never returns null unless setData is given null.
	 */
	private List<Data> data = new ArrayList<Data>();

	private String code;

	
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
		private String member_title;
		private String member_level_id;

		private String member_money;

		/**
		 * idchecked starts false and position at -1, an index no list can hold, so -1 means no
		 * position has been set.
		 */
		private boolean idchecked = false;
		private int position=-1;
		/**
		 * Empty by default, like the outer data list.
		 */
		private List<Deposit> deposit_array = new ArrayList<Deposit>();

		
		public String getMember_title() {
			return member_title;
		}

		public void setMember_title(String member_title) {
			this.member_title = member_title;
		}

		public boolean isIdchecked() {
			return idchecked;
		}

		public void setIdchecked(boolean idchecked) {
			this.idchecked = idchecked;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public String getMember_level_id() {
			return member_level_id;
		}

		public void setMember_level_id(String member_level_id) {
			this.member_level_id = member_level_id;
		}

		public String getMember_money() {
			return member_money;
		}

		public void setMember_money(String member_money) {
			this.member_money = member_money;
		}

		public List<Deposit> getDeposit_array() {
			return deposit_array;
		}

		public void setDeposit_array(List<Deposit> deposit_array) {
			this.deposit_array = deposit_array;
		}

		public class Deposit {
			
			private String deposit_title;
			
			private String deposit_level_id;
			private String deposit_money;
			/**
			 * Same defaults as in Data: not checked, position -1.
			 */
			private boolean idchecked = false;
			private int position=-1;
			
			public String getDeposit_title() {
				return deposit_title;
			}
			public void setDeposit_title(String deposit_title) {
				this.deposit_title = deposit_title;
			}
			public boolean isIdchecked() {
				return idchecked;
			}
			public void setIdchecked(boolean idchecked) {
				this.idchecked = idchecked;
			}
			public int getPosition() {
				return position;
			}
			public void setPosition(int position) {
				this.position = position;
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

			

		}

	}

}
