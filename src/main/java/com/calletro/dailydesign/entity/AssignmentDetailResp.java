/*
 * Wraps one assignment under data, null until set; the nested subclass adds nothing, so it has the
 * list entries' fields.
 */
package com.calletro.dailydesign.entity;

public class AssignmentDetailResp {
    private AssignmentBean data;

    public AssignmentBean getData() {
        return data;
    }

    public void setData(AssignmentBean data) {
        this.data = data;
    }

    /**
     * Same assignment shape as AssignmentListRespNew.AssignmentBean.
     */
    public static class AssignmentBean extends AssignmentListRespNew.AssignmentBean {
    }
}
