/*
 * Carries one book's detail under data: identity and price as text, purchase links, HTML
 * introduction, guide audio, videos, and download links with extraction codes. The nested
 * BookClassList describes each video of bookClassList. Apart from the two handout fields, which
 * start non-null, every object field starts null, ints start at 0 and hasFav at false. The order
 * state is read as a pair: status 10 means transId names the waiting transaction.
 */
package com.calletro.dailydesign.entity;

import java.util.List;

public class BookInfoReturn {
    /**
     * Null until set, so readers check it before reaching any book field.
     */
    private BookInfoBean data;

    public BookInfoBean getData() {
        return data;
    }

    public void setData(BookInfoBean data) {
        this.data = data;
    }

    /**
     * Detail of one book; all fields are mutable through their setters.
     */
    public static class BookInfoBean {
        private String name;
        private String cover;
        private String authorName;
        private String publisher;
        /**
         * Price kept as text; nothing here parses it into a number.
         */
        private String price;
        /** Where to buy the printed book. */
        private String bookUrl;
        /** Where to buy the e-book. */
        private String virtualBookUrl;
        /** HTML introduction. */
        private String content;
        /** URL of the guide audio. */
        private String readGuide;
        /** The book's videos. */
        private List<BookClassList> bookClassList;
        /** Download link of the videos. */
        private String viedoUrl;
        /** Extraction code of viedoUrl. */
        private String viedoSerect;
        /** Download link of the handout ("" when the book has none: the Kotlin dialog takes no null). */
        private String totalBookHandoutUrl = "";
        /** Extraction code of totalBookHandoutUrl. */
        private String totalBookHandoutSecret = "";
        /** 10: an order is waiting for payment; transId is its transaction. */
        private int status;
        /**
         * Only meaningful when status is 10; otherwise it stays 0 unless set.
         */
        private long transId;
        /**
         * Favourite flag of the book; false until set.
         */
        private boolean hasFav;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getBookUrl() {
            return bookUrl;
        }

        public void setBookUrl(String bookUrl) {
            this.bookUrl = bookUrl;
        }

        public String getVirtualBookUrl() {
            return virtualBookUrl;
        }

        public void setVirtualBookUrl(String virtualBookUrl) {
            this.virtualBookUrl = virtualBookUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReadGuide() {
            return readGuide;
        }

        public void setReadGuide(String readGuide) {
            this.readGuide = readGuide;
        }

        /**
         * Returns the stored list itself, null when none was set, so callers check before
         * iterating.
         */
        public List<BookClassList> getBookClassList() {
            return bookClassList;
        }

        public void setBookClassList(List<BookClassList> bookClassList) {
            this.bookClassList = bookClassList;
        }

        /**
         * Download link of the book's videos, unlike videoUrl of each BookClassList, which
         * addresses one video.
         */
        public String getViedoUrl() {
            return viedoUrl;
        }

        public void setViedoUrl(String viedoUrl) {
            this.viedoUrl = viedoUrl;
        }

        public String getViedoSerect() {
            return viedoSerect;
        }

        public void setViedoSerect(String viedoSerect) {
            this.viedoSerect = viedoSerect;
        }

        public String getTotalBookHandoutUrl() {
            return totalBookHandoutUrl;
        }

        /**
         * Accepts null, which would drop the non-null default the Kotlin dialog relies on.
         */
        public void setTotalBookHandoutUrl(String totalBookHandoutUrl) {
            this.totalBookHandoutUrl = totalBookHandoutUrl;
        }

        public String getTotalBookHandoutSecret() {
            return totalBookHandoutSecret;
        }

        /**
         * Accepts null too, with the same effect on the Kotlin dialog as setTotalBookHandoutUrl.
         */
        public void setTotalBookHandoutSecret(String totalBookHandoutSecret) {
            this.totalBookHandoutSecret = totalBookHandoutSecret;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getTransId() {
            return transId;
        }

        public void setTransId(long transId) {
            this.transId = transId;
        }

        public boolean isHasFav() {
            return hasFav;
        }

        public void setHasFav(boolean hasFav) {
            this.hasFav = hasFav;
        }
    }

    /**
     * A video of a book.
     */
    public static class BookClassList {
        /**
         * Id of this video.
         */
        private int id;
        /**
         * Id of the book the video belongs to.
         */
        private int bookId;
        private int classType;
        private String name;
        private String cover;
        /**
         * Address of this single video.
         */
        private String videoUrl;
        /**
         * Creation time, kept as text.
         */
        private String createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public int getClassType() {
            return classType;
        }

        public void setClassType(int classType) {
            this.classType = classType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
