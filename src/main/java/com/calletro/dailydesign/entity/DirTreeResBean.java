package com.calletro.dailydesign.entity;

import java.util.List;

/**
 * Entries of the home tabs and the navigation grid (dirtree/list).
 */
public class DirTreeResBean {
    private DirTreeBean data;

    public DirTreeBean getData() {
        return data;
    }

    public void setData(DirTreeBean data) {
        this.data = data;
    }

    public static class DirTreeBean {
        private List<DirBean> list;

        public List<DirBean> getList() {
            return list;
        }

        public void setList(List<DirBean> list) {
            this.list = list;
        }
    }

    public static class DirBean {
        private int id;
        private String displayName;
        /** Icon URL. */
        private String dtUrl;
        /** Numeric text: 1 article list, 2 open-eye, 3 course list. */
        private String dirtreeType;
        /** Tab the entry belongs to (ConfigConstant.VALUE_HOME, VALUE_NAVI, VALUE_STUDY). */
        private int indexContentFlag;
        /** Bundled icon used instead of dtUrl when not 0; the server leaves it out. */
        private int resId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getDtUrl() {
            return dtUrl;
        }

        public void setDtUrl(String dtUrl) {
            this.dtUrl = dtUrl;
        }

        public String getDirtreeType() {
            return dirtreeType;
        }

        public void setDirtreeType(String dirtreeType) {
            this.dirtreeType = dirtreeType;
        }

        public int getIndexContentFlag() {
            return indexContentFlag;
        }

        public void setIndexContentFlag(int indexContentFlag) {
            this.indexContentFlag = indexContentFlag;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }
    }
}
