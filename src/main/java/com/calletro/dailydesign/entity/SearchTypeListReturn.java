/*
 * Lists the search tabs in data. Each SearchTypeBean pairs the idx to send as searchType with the
 * title to show. Since 0 means all types, an idx that was never set also reads as 0, the all-types
 * value.
 */
package com.calletro.dailydesign.entity;

import java.util.List;

public class SearchTypeListReturn {
    private List<SearchTypeBean> data;

    public List<SearchTypeBean> getData() {
        return data;
    }

    public void setData(List<SearchTypeBean> data) {
        this.data = data;
    }

    public static class SearchTypeBean {
        /** Search type sent as searchType; 0 is all types. */
        private int idx;
        /** Tab title. */
        private String value;

        public int getIdx() {
            return idx;
        }

        public void setIdx(int idx) {
            this.idx = idx;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
