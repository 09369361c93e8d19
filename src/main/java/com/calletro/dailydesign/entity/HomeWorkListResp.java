/*
 * Carries one page of works for a list: resList holds the rows and page gives the page count
 * through PageBean. Both references stay null until set.
 */
package com.calletro.dailydesign.entity;

import java.util.List;

public class HomeWorkListResp {
    private List<HomeWorkBean> resList;
    private PageBean page;

    public List<HomeWorkBean> getResList() {
        return resList;
    }

    public void setResList(List<HomeWorkBean> resList) {
        this.resList = resList;
    }

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    /**
     * A cut-down view of a work with only its id, title, author name and two media URLs. An unset
     * id reads as 0 and unset strings read as null, so 0 can't be told apart from a missing id.
     */
    public static class HomeWorkBean {
        private int id;
        private String workTitle;
        private String userName;
        /** Picture, or cover of the video. */
        private String workImgUrl;
        /** Video URL. */
        private String workUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getWorkTitle() {
            return workTitle;
        }

        public void setWorkTitle(String workTitle) {
            this.workTitle = workTitle;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getWorkImgUrl() {
            return workImgUrl;
        }

        public void setWorkImgUrl(String workImgUrl) {
            this.workImgUrl = workImgUrl;
        }

        public String getWorkUrl() {
            return workUrl;
        }

        public void setWorkUrl(String workUrl) {
            this.workUrl = workUrl;
        }
    }
}
