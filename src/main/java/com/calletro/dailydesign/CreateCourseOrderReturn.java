package com.calletro.dailydesign;

public class CreateCourseOrderReturn {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /** Numeric text: the order, passed to payOnline. */
        private String applyId;
        /** Numeric text: the order kind, passed to payOnline. */
        private String applyType;

        public String getApplyId() {
            return applyId;
        }

        public void setApplyId(String applyId) {
            this.applyId = applyId;
        }

        public String getApplyType() {
            return applyType;
        }

        public void setApplyType(String applyType) {
            this.applyType = applyType;
        }
    }
}
