/*
 * Answer for one page of goods: the list of items plus the cursors for the next page. Each item
 * carries its id, title, picture address and two prices, all as text. GoodsRvGvAdapter puts a yen
 * sign before both prices and shows the original price struck out.
 */
package com.calletro.dailydesign.entity.shop;

import java.util.List;

public class HaodankuItemListBean {
    private List<DataBean> data;
    /** Paging cursor for the next page. */
    private int min_id;
    /** Second paging cursor for the next page. */
    private String tb_p;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getMin_id() {
        return min_id;
    }

    public void setMin_id(int min_id) {
        this.min_id = min_id;
    }

    public String getTb_p() {
        return tb_p;
    }

    public void setTb_p(String tb_p) {
        this.tb_p = tb_p;
    }

    public static class DataBean {
        /**
         * The item id as text; nothing here parses it as a number.
         */
        private String itemid;
        private String itemtitle;
        private String itempic;
        /**
         * The price before the coupon, as text; the goods grid shows it with a yen sign and struck
         * out.
         */
        private String itemprice;
        /** Price after the coupon. */
        private String itemendprice;

        public String getItemid() {
            return itemid;
        }

        public void setItemid(String itemid) {
            this.itemid = itemid;
        }

        public String getItemtitle() {
            return itemtitle;
        }

        public void setItemtitle(String itemtitle) {
            this.itemtitle = itemtitle;
        }

        public String getItempic() {
            return itempic;
        }

        public void setItempic(String itempic) {
            this.itempic = itempic;
        }

        public String getItemprice() {
            return itemprice;
        }

        public void setItemprice(String itemprice) {
            this.itemprice = itemprice;
        }

        public String getItemendprice() {
            return itemendprice;
        }

        public void setItemendprice(String itemendprice) {
            this.itemendprice = itemendprice;
        }
    }
}
