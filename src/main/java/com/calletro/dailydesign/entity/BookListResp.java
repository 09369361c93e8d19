/*
 * Nests books by category: data holds books, each BookBean names one category and lists its
 * BooksInfo entries. Every level starts null, so a reader walks data, then books, then bookInfos,
 * checking each for null. The getters return the stored lists, so changes made through them alter
 * this object.
 */
package com.calletro.dailydesign.entity;

import java.util.List;

public class BookListResp {
    /**
     * Null until set.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<BookBean> books;

        public List<BookBean> getBooks() {
            return books;
        }

        public void setBooks(List<BookBean> books) {
            this.books = books;
        }
    }

    /**
     * One category of books.
     */
    public static class BookBean {
        private String bookTypeName;
        /**
         * Books of this category; null until set.
         */
        private List<BooksInfo> bookInfos;

        public String getBookTypeName() {
            return bookTypeName;
        }

        public void setBookTypeName(String bookTypeName) {
            this.bookTypeName = bookTypeName;
        }

        public List<BooksInfo> getBookInfos() {
            return bookInfos;
        }

        public void setBookInfos(List<BooksInfo> bookInfos) {
            this.bookInfos = bookInfos;
        }
    }

    /**
     * One book in a category list, with fewer fields than the book detail answer.
     */
    public static class BooksInfo {
        /**
         * Book id; 0 until set.
         */
        private int id;
        private String name;
        private String cover;
        private String authorName;
        /**
         * Public, unlike its neighbours, so it can be read or written directly as well as through
         * getPublisher and setPublisher.
         */
        public String publisher;
        /**
         * Price kept as text.
         */
        private String price;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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
    }
}
