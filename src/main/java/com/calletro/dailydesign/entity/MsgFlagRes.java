/*
 * Adds nothing to BaseReturn, so callers read only the inherited fields.
 */
package com.calletro.dailydesign.entity;

public class MsgFlagRes extends BaseReturn {
}
