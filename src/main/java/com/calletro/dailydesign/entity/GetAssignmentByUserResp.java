package com.calletro.dailydesign.entity;

/**
 * The assignment for the user today.
 */
public class GetAssignmentByUserResp {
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
