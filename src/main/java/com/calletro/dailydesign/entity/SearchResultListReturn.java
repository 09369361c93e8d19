/*
 * Holds search results grouped by type. data holds a DataBean whose searchResults list has one
 * SearchResultItemBean per group, and each group holds its own list of SearchDataItemBean hits.
 * Every kind of hit shares one flat class, so callers walk both levels and use the group's
 * searchType to decide which hit fields to read. Lists and strings stay null, and numbers stay 0,
 * when unset.
 */
package com.calletro.dailydesign.entity;

import java.util.List;

public class SearchResultListReturn {
    /**
     * data is null until set, so callers must check it before reaching searchResults.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * An extra layer between the root and the groups; it holds nothing but the group list.
     */
    public static class DataBean {
        private List<SearchResultItemBean> searchResults;

        public List<SearchResultItemBean> getSearchResults() {
            return searchResults;
        }

        public void setSearchResults(List<SearchResultItemBean> searchResults) {
            this.searchResults = searchResults;
        }
    }

    /**
     * One group of hits that share a searchType. For example, a group with searchType 7 holds
     * videos, yet its hits are read through the same SearchDataItemBean class as articles or
     * books.
     */
    public static class SearchResultItemBean {
        /** 1 article, 2 book, 3 course, 4 Q&A, 5 open-eye, 7 video. */
        private int searchType;
        /**
         * There is no check here on dataList, so a group's list may be null or empty.
         */
        private List<SearchDataItemBean> dataList;

        public int getSearchType() {
            return searchType;
        }

        public void setSearchType(int searchType) {
            this.searchType = searchType;
        }

        public List<SearchDataItemBean> getDataList() {
            return dataList;
        }

        public void setDataList(List<SearchDataItemBean> dataList) {
            this.dataList = dataList;
        }
    }

    /**
     * One hit; which fields are set depends on the group's searchType.
     */
    public static class SearchDataItemBean {
        /**
         * Several fields here hold similar data under different names, such as title and name, or
         * cover and coverUrl. Which one is filled depends on the group's searchType, so reading
         * the wrong one returns null rather than failing.
         */
        private int id;
        private String title;
        private String name;
        private String authorName;
        /**
         * autorAvatar keeps this exact spelling in the field and both its accessors, as
         * descripition does further down. Renaming either one changes the property names they
         * expose.
         */
        private String autorAvatar;
        private String cover;
        private String coverUrl;
        private String linkUrl;
        /**
         * isSelfDetail is an int flag rather than a boolean, and nothing here limits it to 0 and
         * 1.
         */
        private int isSelfDetail;
        /**
         * favCount, commentCount and viewCount sit beside favNum, replyNum and viewNum. Each kind
         * of hit fills only one set, and the other set reads 0. A 0 therefore cannot tell "no
         * views" apart from "this field is not used for this type".
         */
        private int favCount;
        private int commentCount;
        private int viewCount;
        private String publisher;
        /**
         * price and actPrice are both strings, so comparing them needs parsing. Compared as plain
         * text, "100" sorts before "59", which is the wrong order for prices.
         */
        private String price;
        private String actPrice;
        private String content;
        private int favNum;
        private int replyNum;
        private int viewNum;
        private String descripition;
        private String detailUrl;
        private int classType;
        /**
         * The time is kept as text with no parsing here.
         */
        private String createTime;
        /**
         * Three URL fields sit side by side: linkUrl, detailUrl and videoUrl. A hit of one kind
         * leaves the others null, so choose which to read by the group's searchType.
         */
        private String videoUrl;
        private int bookId;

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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public String getAutorAvatar() {
            return autorAvatar;
        }

        public void setAutorAvatar(String autorAvatar) {
            this.autorAvatar = autorAvatar;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public int getIsSelfDetail() {
            return isSelfDetail;
        }

        public void setIsSelfDetail(int isSelfDetail) {
            this.isSelfDetail = isSelfDetail;
        }

        public int getFavCount() {
            return favCount;
        }

        public void setFavCount(int favCount) {
            this.favCount = favCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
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

        public String getActPrice() {
            return actPrice;
        }

        public void setActPrice(String actPrice) {
            this.actPrice = actPrice;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getFavNum() {
            return favNum;
        }

        public void setFavNum(int favNum) {
            this.favNum = favNum;
        }

        public int getReplyNum() {
            return replyNum;
        }

        public void setReplyNum(int replyNum) {
            this.replyNum = replyNum;
        }

        public int getViewNum() {
            return viewNum;
        }

        public void setViewNum(int viewNum) {
            this.viewNum = viewNum;
        }

        public String getDescripition() {
            return descripition;
        }

        public void setDescripition(String descripition) {
            this.descripition = descripition;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public int getClassType() {
            return classType;
        }

        public void setClassType(int classType) {
            this.classType = classType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }
    }
}
