package com.calletro.dailydesign.biz.base;

/**
 * The object a web page of the app talks to. The screens that have one register their own bridge
 * class (their BridgeNew) and keep only a field of this type, so it offers no method yet.
 */
public class JsBridge {
}
