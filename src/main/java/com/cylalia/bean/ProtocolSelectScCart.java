/*
 * Holds a page of cart data and adds selection and price logic on top. Each Cartlist entry owns a
 * list of Productlist items. Both levels carry their own selected flag with setSelected and
 * toggle, and the flags are independent, so checking a shop does not check its products, or the
 * reverse, unless a caller does it. Cartlist.getGroup_price walks its products and adds
 * getGoodsTotalPrice, which is price times number, for each one whose state is 0.
 */
package com.cylalia.bean;

import java.util.List;

/** Cart list: shops (Cartlist) with their products (Productlist); selected is the screen's own check mark. */
public class ProtocolSelectScCart {
    private String code;
    private String next;
    private List<Cartlist> data;

    public String getCode() {
        return code;
    }

    public String getNext() {
        return next;
    }

    public List<Cartlist> getData() {
        return data;
    }

    public static class Cartlist {
        private String shop_id;
        private String shop_name;
        private String shop_logo;
        private String state;
        private String is_line;
        /**
         * A primitive boolean, so it starts false rather than null and changes only through
         * setSelected or toggle.
         */
        private boolean selected;
        private List<Productlist> baby_data;

        public String getShop_id() {
            return shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_logo() {
            return shop_logo;
        }

        public String getState() {
            return state;
        }

        public String getIs_line() {
            return is_line;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<Productlist> getBaby_data() {
            return baby_data;
        }

        public void toggle() {
            selected = !selected;
        }

        /** Sum of the products that can be selected (state 0), in cents. */
        public double getGroup_price() {
            // Selection is not consulted: a product counts whenever its state is 0, selected or
            // not. Example: two state-0 products, 2.5 times 4 and 10 times 1, sum to 20, and a
            // state-1 product adds nothing. A null baby_data throws NullPointerException in the
            // loop, and an empty list returns 0.
            double sum = 0;
            for (Productlist p : baby_data) {
                if (p.getState() == 0) {
                    sum += p.getGoodsTotalPrice();
                }
            }
            return sum;
        }

        public static class Productlist {
            private String son_cart_id;
            private String goods_id;
            private String name;
            private String content;
            private String image;
            private int state;
            /**
             * Unlike the string prices in the other reply classes, price is a double and number
             * and stock_number are ints, so a missing value reads as 0, not null.
             */
            private double price;
            private int number;
            private int stock_number;
            private boolean selected;

            public String getSon_cart_id() {
                return son_cart_id;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            public String getImage() {
                return image;
            }

            public int getState() {
                return state;
            }

            public double getPrice() {
                return price;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public int getStock_number() {
                return stock_number;
            }

            public void setStock_number(int stock_number) {
                this.stock_number = stock_number;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public void toggle() {
                selected = !selected;
            }

            /**
             * Returns price times number as a double; for example, 19.9 times 3 gives about 59.7.
             * Double arithmetic can leave a small rounding remainder, so format the result before
             * display.
             */
            public double getGoodsTotalPrice() {
                return price * number;
            }
        }
    }
}
