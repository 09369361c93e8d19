package com.calletro.dailydesign.entity;

/**
 * Row type known to the community list; it carries no data.
 */
public class HomeNaviBean {
}
