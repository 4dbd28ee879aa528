/*
 * Describes an order detail reply as a Serializable tree. At the top are order totals, payment,
 * deposit and tail-payment fields, an optional Address, a list of Info key/value lines, and a list
 * of Data shop groups that each hold Product items. Every nested class is a non-static inner class
 * that also implements Serializable, so serializing any node also writes the enclosing instances
 * it refers to. The lists start empty and are replaced wholesale by their setters; nothing here
 * computes or checks values.
 */
package com.cylalia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field makes data written before the change fail to read back with
 * InvalidClassException.
 */
public class ProtocolOrderDetail implements Serializable {
	/**
	 * Most amounts, including total_money, freight_money and wallet_money, are strings; converting
	 * them is left to callers.
	 */
	private String amount;
    private String code;
    private String msg;
    /**
     * state, time and the other status fields are raw text as received; no value is checked or
     * mapped here.
     */
    private String state;
    private String time;
    private String is_line;
    private String is_open_member;
    private String member_money;
    private String is_lock;
    private String lock_notes;
    private String is_free_freight;
    private String freight_money;
    private String wallet_money;
    /**
     * big_orderid is the one top-level id, while each Product carries its own zizi_order_id.
     */
    private String big_orderid;
    private String total_money;
    private String evaluate_state;
    private String tail_pay_state;
    /**
     * Address and Info implement Serializable, so an instance whose express_data is set, or whose
     * explain_data is not empty, can still be serialized.
     */
    private Address express_data;
    /**
     * These three amounts are boxed Long, unlike the string amounts above, so they can be null and
     * must be checked before unboxing.
     */
    private Long tail_money;
    private Long book_money;
    private Long user_wallet_money;
    private String tail_time;
    private String book_notes;
    /**
     * Both lists start empty rather than null, so a getter returns a usable list unless a setter
     * was given null.
     */
    private List<Info> explain_data = new ArrayList<>();
    /**
     * Each Data entry is one shop group, kept in the order the setter or caller supplied.
     */
    private List<Data> data = new ArrayList<>();

    public String getEvaluate_state() {
		return evaluate_state;
	}

	public void setEvaluate_state(String evaluate_state) {
		this.evaluate_state = evaluate_state;
	}

	public String getTail_time() {
        return tail_time;
    }

    public void setTail_time(String tail_time) {
        this.tail_time = tail_time;
    }

    public String getBook_notes() {
        return book_notes;
    }

    public void setBook_notes(String book_notes) {
        this.book_notes = book_notes;
    }

    public Long getBook_money() {
        return book_money;
    }

    public void setBook_money(Long book_money) {
        this.book_money = book_money;
    }

    public Long getTail_money() {
        return tail_money;
    }

    public void setTail_money(Long tail_money) {
        this.tail_money = tail_money;
    }

    public Long getUser_wallet_money() {
        return user_wallet_money;
    }

    public void setUser_wallet_money(Long user_wallet_money) {
        this.user_wallet_money = user_wallet_money;
    }

    public String getTail_pay_state() {
        return tail_pay_state;
    }

    public void setTail_pay_state(String tail_pay_state) {
        this.tail_pay_state = tail_pay_state;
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
	 * Returns a String here, while ProtocolMemberBean and ProtocolPayInfo keep wallet_money as
	 * Long, so values cannot pass between them without parsing.
	 */
	public String getWallet_money() {
		return wallet_money;
	}

	public void setWallet_money(String wallet_money) {
		this.wallet_money = wallet_money;
	}

	public String getBig_orderid() {
        return big_orderid;
    }

    public void setBig_orderid(String big_orderid) {
        this.big_orderid = big_orderid;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getIs_line() {
        return is_line;
    }

    public void setIs_line(String is_line) {
        this.is_line = is_line;
    }

    public String getIs_free_freight() {
        return is_free_freight;
    }

    public void setIs_free_freight(String is_free_freight) {
        this.is_free_freight = is_free_freight;
    }

    public String getFreight_money() {
        return freight_money;
    }

    public void setFreight_money(String freight_money) {
        this.freight_money = freight_money;
    }

    public String getIs_open_member() {
        return is_open_member;
    }

    public void setIs_open_member(String is_open_member) {
        this.is_open_member = is_open_member;
    }

    public String getMember_money() {
        return member_money;
    }

    public void setMember_money(String member_money) {
        this.member_money = member_money;
    }

    public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns null when no Address was set; unlike the lists, express_data has no default.
     */
    public Address getExpress_data() {
        return express_data;
    }

    public void setExpress_data(Address express_data) {
        this.express_data = express_data;
    }

    /**
     * Returns the live list, not a copy, so adding to or clearing it changes this object.
     */
    public List<Info> getExplain_data() {
        return explain_data;
    }

    /**
     * Stores the given reference as is, so later changes to the caller's list show up here, and a
     * null argument replaces the empty default.
     */
    public void setExplain_data(List<Info> explain_data) {
        this.explain_data = explain_data;
    }

    /**
     * Returns the live list of shop groups, empty by default.
     */
    public List<Data> getData() {
        return data;
    }

    /**
     * Like setExplain_data, keeps the reference unchanged.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }
    /**
     * Shipping details; as an inner class, its serialized form includes a reference back to the
     * owning ProtocolOrderDetail.
     */
    public class Address implements Serializable{
        private String express_id;
        private String express_name;
        private String express_tel;
        public String getExpress_id(){
            return express_id;
        }
        public void setExpress_id(String express_id){
            this.express_id=express_id;
        }

        public String getExpress_name(){
            return express_name;
        }
        public void setExpress_name(String express_name){
            this.express_name=express_name;
        }

        public String getExpress_tel(){
            return express_tel;
        }
        public void setExpress_tel(String express_tel){
            this.express_tel=express_tel;
        }

        public String getAddress(){
            return address;
        }
        public void setAddress(String address){
            this.address=address;
        }
        private String address;
    }
    /**
     * One label/value line of the explain_data list, both kept as text.
     */
    public class Info implements Serializable{
        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        private String value;
    }
    /**
     * One shop's share of the order: contact, freight and paid amount for that shop plus its
     * baby_data items. It repeats is_line, is_free_freight and freight_money from the order level,
     * and nothing in code keeps the two sets in step.
     */
    public class Data implements Serializable{

        public String getShop_tel() {
			return shop_tel;
		}
		public void setShop_tel(String shop_tel) {
			this.shop_tel = shop_tel;
		}
		private String shop_tel;
        private String is_line;
        private String is_free_freight;
        private String freight_money;
        private String real_money;
        private String shop_id;
        private String shop_name;
        private String shop_logo;
        /**
         * Starts empty, and getBaby_data returns this same list, so callers may add to it
         * directly.
         */
        private List<Product> baby_data = new ArrayList<>();

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getShop_logo() {
            return shop_logo;
        }

        public void setShop_logo(String shop_logo) {
            this.shop_logo = shop_logo;
        }

        public String getIs_line() {
            return is_line;
        }

        public void setIs_line(String is_line) {
            this.is_line = is_line;
        }

        public String getIs_free_freight() {
            return is_free_freight;
        }

        public void setIs_free_freight(String is_free_freight) {
            this.is_free_freight = is_free_freight;
        }

        public String getFreight_money() {
            return freight_money;
        }

        public void setFreight_money(String freight_money) {
            this.freight_money = freight_money;
        }

        /**
         * real_money is held per shop as text, apart from the order-level amount and total_money.
         */
        public String getReal_money() {
            return real_money;
        }

        public void setReal_money(String real_money) {
            this.real_money = real_money;
        }


        public List<Product> getBaby_data() {
            return baby_data;
        }

        public void setBaby_data(List<Product> baby_data) {
            this.baby_data = baby_data;
        }

        /**
         * One purchased item inside a shop group; nested two levels deep, it can only be built
         * from a Data instance, which itself needs a ProtocolOrderDetail.
         */
        public class Product implements Serializable{
            /**
             * Every item value, price and number included, is a string stored without parsing or
             * checks.
             */
            private String image;
            private String state;
            private String name;
            private String content;
            private String price;
            private String number;
            private String goods_id;
            private String product_id;
            private String zizi_order_id;
            private String is_draw_bill;
            private String sevenday_state;
            private String is_book;
            private String user_member_state;
            /**
             * is_book and user_member_state are kept per item, so items in one shop group may
             * differ in them.
             */
            public String getIs_book() {
                return is_book;
            }

            public void setIs_book(String is_book) {
                this.is_book = is_book;
            }

            public String getSevenday_state() {
                return sevenday_state;
            }

            public void setSevenday_state(String sevenday_state) {
                this.sevenday_state = sevenday_state;
            }

            public String getUser_member_state() {
                return user_member_state;
            }

            public void setUser_member_state(String user_member_state) {
                this.user_member_state = user_member_state;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getZizi_order_id() {
                return zizi_order_id;
            }

            public void setZizi_order_id(String zizi_order_id) {
                this.zizi_order_id = zizi_order_id;
            }

            public String getIs_draw_bill() {
                return is_draw_bill;
            }

            public void setIs_draw_bill(String is_draw_bill) {
                this.is_draw_bill = is_draw_bill;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getNumber() {
                return number;
            }
            
            public void setNumber(String number) {
                this.number = number;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            /**
             * goods_id and product_id are separate fields side by side; nothing here relates one
             * to the other.
             */
            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }
        }
    }
}
