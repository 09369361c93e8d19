package com.calletro.dailydesign.biz.base;

/**
 * The type of a web screen's bridge field. The screens register their own bridge class (their
 * BridgeNew) with the page and never call through this type, so it needs no method.
 */
public class JsBridge {
}
