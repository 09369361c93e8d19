package com.calletro.dailydesign.entity.shop;

/**
 * Answer of the Taobao description page. Declares no fields, so nothing of the body is kept.
 */
public class HdkTaobaoDetailGetDesc {
}
