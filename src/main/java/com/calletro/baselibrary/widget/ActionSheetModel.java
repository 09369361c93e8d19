package com.calletro.baselibrary.widget;

import java.io.Serializable;

/**
 * One choice of a CustomActionSheetView: its text, whether it is bold and its text colour
 * ("#RRGGBB").
 */
public class ActionSheetModel implements Serializable {

    public final String text;
    public final boolean bold;
    public final String color;

    public ActionSheetModel(String text, boolean bold, String color) {
        this.text = text;
        this.bold = bold;
        this.color = color;
    }
}
