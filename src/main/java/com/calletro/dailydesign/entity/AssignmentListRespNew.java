/*
 * Holds the assignment list under data, null until set; each entry is a mutable bean with id,
 * texts, sample media, lock flag and the state of the user's last work. The int fields start at 0,
 * so a missing lastHomeWorkId reads as no work, and a missing useFlag is some value other than the
 * locked 2. Callers compare useFlag and lastHomeWorkStatus against 2 themselves; nothing here
 * checks them.
 */
package com.calletro.dailydesign.entity;

import java.util.List;

/**
 * The list getter hands back the stored list itself, so adding or removing through it changes this
 * object.
 */
public class AssignmentListRespNew {
    private List<AssignmentBean> data;

    public List<AssignmentBean> getData() {
        return data;
    }

    public void setData(List<AssignmentBean> data) {
        this.data = data;
    }

    /**
     * An assignment (daily practice or training camp).
     */
    public static class AssignmentBean {
        /**
         * AssignmentDetailResp and GetAssignmentByUserResp extend this class, so a field added or
         * renamed here changes all three answers.
         */
        private int id;
        private String title;
        /**
         * Description text of the assignment.
         */
        private String des;
        /** Sample video. */
        private String demoUrl;
        /** Sample picture. */
        private String demoImgUrl;
        /** 2: locked. */
        private int useFlag;
        /** The user's last work on it, 0 if none. */
        private int lastHomeWorkId;
        /** 2: the last work is under review and can't be edited. */
        private int lastHomeWorkStatus;

        /**
         * Assignment id; it stays 0 until set.
         */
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

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getDemoUrl() {
            return demoUrl;
        }

        public void setDemoUrl(String demoUrl) {
            this.demoUrl = demoUrl;
        }

        public String getDemoImgUrl() {
            return demoImgUrl;
        }

        public void setDemoImgUrl(String demoImgUrl) {
            this.demoImgUrl = demoImgUrl;
        }

        public int getUseFlag() {
            return useFlag;
        }

        public void setUseFlag(int useFlag) {
            this.useFlag = useFlag;
        }

        public int getLastHomeWorkId() {
            return lastHomeWorkId;
        }

        public void setLastHomeWorkId(int lastHomeWorkId) {
            this.lastHomeWorkId = lastHomeWorkId;
        }

        /**
         * Holds 2 when the last work is under review; with lastHomeWorkId 0 there is no work to
         * check.
         */
        public int getLastHomeWorkStatus() {
            return lastHomeWorkStatus;
        }

        public void setLastHomeWorkStatus(int lastHomeWorkStatus) {
            this.lastHomeWorkStatus = lastHomeWorkStatus;
        }
    }
}
