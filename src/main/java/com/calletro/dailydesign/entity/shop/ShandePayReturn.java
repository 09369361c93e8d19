/*
 * Serializable result type for the third-party cash pay call; declares no fields.
 */
package com.calletro.dailydesign.entity.shop;

import java.io.Serializable;

public class ShandePayReturn implements Serializable {
}
