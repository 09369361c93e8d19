/*
 * Adds no fields of its own; the answer is just BaseReturn's msg or error.
 */
package com.calletro.dailydesign.entity;

public class AddFeedbackReturn extends BaseReturn {
}
