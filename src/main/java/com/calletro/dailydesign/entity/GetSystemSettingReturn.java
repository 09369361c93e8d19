/*
 * Adds no fields; the outcome is read from BaseReturn's msg and error.
 */
package com.calletro.dailydesign.entity;

public class GetSystemSettingReturn extends BaseReturn {
}
