/*
 * An offer with an id, a name and a price string. Because it is Serializable, the whole object can
 * be passed wherever a Serializable is needed. The price stays as text and is not parsed here.
 */
package com.calletro.dailydesign.entity;

import java.io.Serializable;

/**
 * A video (sound track) offer.
 */
public class VideoRechargeConfig implements Serializable {
    private int id;
    private String name;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
