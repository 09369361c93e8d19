/*
 * Pairs one page of invited friends in prenticeList with PageBean paging info. Each PrenticeBean
 * gives one friend's name, avatar URL and a time string.
 */
package com.calletro.dailydesign.entity;

import java.util.List;

/**
 * One page of the friends the user invited.
 */
public class MakerFirendBean {
    private List<PrenticeBean> prenticeList;
    private PageBean page;

    public List<PrenticeBean> getPrenticeList() {
        return prenticeList;
    }

    public void setPrenticeList(List<PrenticeBean> prenticeList) {
        this.prenticeList = prenticeList;
    }

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    /**
     * One invited friend. All three fields are strings that stay null when unset, so display code
     * has to handle a missing name or avatar.
     */
    public static class PrenticeBean {
        private String name;
        /** Avatar URL. */
        private String image;
        /**
         * The time is stored as text with no parsing here.
         */
        private String createTime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
