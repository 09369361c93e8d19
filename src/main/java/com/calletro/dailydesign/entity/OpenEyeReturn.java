/*
 * Holds a list of open-eye items, each with an id, a title, a description, a cover and a detail
 * page URL. The data field is null until set.
 */
package com.calletro.dailydesign.entity;

import java.util.List;

public class OpenEyeReturn {
    private List<OpenEyeBean> data;

    public List<OpenEyeBean> getData() {
        return data;
    }

    public void setData(List<OpenEyeBean> data) {
        this.data = data;
    }

    /**
     * The field descripition and both its accessors use this exact spelling.
     * SearchResultListReturn.SearchDataItemBean uses the same spelling, so renaming it in one
     * place breaks the match between them.
     */
    public static class OpenEyeBean {
        private int id;
        private String title;
        private String descripition;
        /**
         * Image URL of the item's cover; it is null until set.
         */
        private String cover;
        /** Page shared for the item. */
        private String detailUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescripition() {
            return descripition;
        }

        public void setDescripition(String descripition) {
            this.descripition = descripition;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }
    }
}
