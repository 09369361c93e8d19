/*
 * Adds nothing to BaseReturn, so only the inherited fields are read.
 */
package com.calletro.dailydesign.entity;

public class LogoutReturn extends BaseReturn {
}
