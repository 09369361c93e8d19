/*
 * Answer that holds the hot search keywords, one DataBean for each keyword. HotKeyTagAdapter shows
 * each keyword as a tag and treats a null list as empty.
 */
package com.calletro.dailydesign.entity.shop;

import java.util.List;

public class HaodankuHotKeyBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String keyword;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }
}
