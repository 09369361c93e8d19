/*
 * Answer of a withdrawal request; it adds nothing to the fields of BaseReturn.
 */
package com.calletro.dailydesign.entity;

public class WithdrawBean extends BaseReturn {
}
