/*
 * Wraps the picture set of one open-eye item in a single data field. The DataBean lists
 * OpenEyeImage entries, each with a cover image URL, a title and a description. Nothing here
 * copies eyeItemId or detailUrl from anywhere, so both stay 0 and null until their setters are
 * called.
 */
package com.calletro.dailydesign.entity;

import java.util.List;

public class OpenEyeInfoReturn {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * eyeImgInfos stays null until set rather than starting as an empty list, so code that
     * iterates over it needs a null check first.
     */
    public static class DataBean {
        /** Set by the app before the data goes to GalleryActivity. */
        private int eyeItemId;
        /** Set by the app before the data goes to GalleryActivity. */
        private String detailUrl;
        private List<OpenEyeImage> eyeImgInfos;

        public int getEyeItemId() {
            return eyeItemId;
        }

        public void setEyeItemId(int eyeItemId) {
            this.eyeItemId = eyeItemId;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public List<OpenEyeImage> getEyeImgInfos() {
            return eyeImgInfos;
        }

        public void setEyeImgInfos(List<OpenEyeImage> eyeImgInfos) {
            this.eyeImgInfos = eyeImgInfos;
        }
    }

    /**
     * One picture of the set; all three of its fields are null when unset.
     */
    public static class OpenEyeImage {
        /** Image URL. */
        private String cover;
        private String title;
        private String description;

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
