/*
 * Carries an answer's list of HomeArticleBean in data; getData returns what was set, and null
 * before any set.
 */
package com.calletro.dailydesign;

import com.calletro.dailydesign.entity.HomeArticleBean;

import java.util.List;

public class HotArticleListReturn {
    private List<HomeArticleBean> data;

    public List<HomeArticleBean> getData() {
        return data;
    }

    public void setData(List<HomeArticleBean> data) {
        this.data = data;
    }
}
