/*
 * Holds the detail of one submitted work together with the assignment it answers, wrapped in a
 * single data field. Callers get the DataBean with getData() and then read its getters. No method
 * here checks or converts a value, so a field that is never set keeps Java's default of 0, false
 * or null.
 */
package com.calletro.dailydesign.entity;

public class HomeWorkDetailResp {
    /**
     * This field is public as well as exposed through getData and setData, so code can reach it
     * either way. Both paths share the same reference, which is null until set.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A flat record that mixes the assignment's fields (assignmentId, assignmentType,
     * assignmentTitle, assignmentDesc) with the work's own fields. Which of workContent, workUrl
     * and workImgUrl hold values depends on the kind of work, and the unused ones stay null.
     */
    public static class DataBean {
        private int id;
        private int userId;
        private int assignmentId;
        private int assignmentType;
        private String assignmentTitle;
        private String assignmentDesc;
        private String workTitle;
        private String workDesc;
        /** Text of a text work. */
        private String workContent;
        /** Video URL. */
        private String workUrl;
        /** Picture, or cover of the video. */
        private String workImgUrl;
        /** Times the work has been edited; the app allows editing below 3. */
        private int num;
        /**
         * This is a primitive boolean, so a value that was never set reads as false, the same as
         * an explicit not-favourited.
         */
        private boolean hasFav;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getAssignmentId() {
            return assignmentId;
        }

        public void setAssignmentId(int assignmentId) {
            this.assignmentId = assignmentId;
        }

        public int getAssignmentType() {
            return assignmentType;
        }

        public void setAssignmentType(int assignmentType) {
            this.assignmentType = assignmentType;
        }

        public String getAssignmentTitle() {
            return assignmentTitle;
        }

        public void setAssignmentTitle(String assignmentTitle) {
            this.assignmentTitle = assignmentTitle;
        }

        public String getAssignmentDesc() {
            return assignmentDesc;
        }

        public void setAssignmentDesc(String assignmentDesc) {
            this.assignmentDesc = assignmentDesc;
        }

        public String getWorkTitle() {
            return workTitle;
        }

        public void setWorkTitle(String workTitle) {
            this.workTitle = workTitle;
        }

        public String getWorkDesc() {
            return workDesc;
        }

        public void setWorkDesc(String workDesc) {
            this.workDesc = workDesc;
        }

        public String getWorkContent() {
            return workContent;
        }

        public void setWorkContent(String workContent) {
            this.workContent = workContent;
        }

        public String getWorkUrl() {
            return workUrl;
        }

        public void setWorkUrl(String workUrl) {
            this.workUrl = workUrl;
        }

        public String getWorkImgUrl() {
            return workImgUrl;
        }

        public void setWorkImgUrl(String workImgUrl) {
            this.workImgUrl = workImgUrl;
        }

        public int getNum() {
            return num;
        }

        /**
         * There is no range check: a negative or large count is stored as given, and a fresh
         * DataBean starts at 0, so any limit on editing must be enforced by the caller.
         */
        public void setNum(int num) {
            this.num = num;
        }

        public boolean isHasFav() {
            return hasFav;
        }

        public void setHasFav(boolean hasFav) {
            this.hasFav = hasFav;
        }
    }
}
