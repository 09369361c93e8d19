/*
 * Holds the course list under data, null until set; data.courses is null too until set. Each entry
 * has an id, name, cover and two prices as text.
 */
package com.calletro.dailydesign.entity;

import java.util.List;

public class CourseListReturn {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<CourseListItemBean> courses;

        public List<CourseListItemBean> getCourses() {
            return courses;
        }

        public void setCourses(List<CourseListItemBean> courses) {
            this.courses = courses;
        }
    }

    /**
     * Both prices are text, so comparing them, such as 99 against 49, needs parsing first; nothing
     * here does that.
     */
    public static class CourseListItemBean {
        /**
         * Course id; 0 until set.
         */
        private int id;
        private String name;
        /**
         * Cover image address of the course.
         */
        private String coverUrl;
        /** Original price. */
        private String price;
        /** Price charged now. */
        private String actPrice;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getActPrice() {
            return actPrice;
        }

        public void setActPrice(String actPrice) {
            this.actPrice = actPrice;
        }
    }
}
