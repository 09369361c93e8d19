/*
 * Holds one page of messages in data, as a list of MsgBean rows, each with an id, a title, content
 * and a time string. There is no paging object, so this class does not say how many pages there
 * are.
 */
package com.calletro.dailydesign.entity;

import java.util.List;

/**
 * One page of messages (message/list).
 */
public class SystemMsgRes {
    private List<MsgBean> data;

    public List<MsgBean> getData() {
        return data;
    }

    public void setData(List<MsgBean> data) {
        this.data = data;
    }

    public static class MsgBean {
        private int id;
        private String title;
        private String content;
        /**
         * The time is kept as text, and nothing here parses it.
         */
        private String createTime;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
