/*
 * Holds a list of course rows in data.
 */
package com.calletro.dailydesign.entity;

import java.util.List;

/**
 * A book's teacher courses (hotCourses).
 */
public class TearchCourseListReturn {
    private List<CourseListItemBean> data;

    public List<CourseListItemBean> getData() {
        return data;
    }

    public void setData(List<CourseListItemBean> data) {
        this.data = data;
    }

    /**
     * An empty subclass that inherits every field of CourseListReturn.CourseListItemBean. Its rows
     * have the same shape as that class while remaining a distinct type.
     */
    public static class CourseListItemBean extends CourseListReturn.CourseListItemBean {
    }
}
