package com.calletro.dailydesign.utils;

/**
 * Values of DirTreeResBean.DirBean.indexContentFlag: the part of the app an entry of the tab
 * configuration (dirtree/list, asked for with icfs=0,1,2) belongs to.
 */
public class ConfigConstant {
    /** An article tab of the home page. */
    public static final int VALUE_HOME = 0;
    /** An entry of the home page's navigation grid. */
    public static final int VALUE_NAVI = 1;
    /** An entry of the study page. */
    public static final int VALUE_STUDY = 2;
}
