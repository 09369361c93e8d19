/*
 * Holds the list of configured tasks, each with a mission type, a title and a gold reward. The
 * list is stored as given, so it is null until it is set.
 */
package com.calletro.dailydesign.entity.event;

import java.util.List;

public class TaskConfBean {
    private List<TaskBean> taskConfList;

    public List<TaskBean> getTaskConfList() {
        return taskConfList;
    }

    public void setTaskConfList(List<TaskBean> taskConfList) {
        this.taskConfList = taskConfList;
    }

    /**
     * One task entry; its three values are stored without any check, and the int ones read 0 until
     * they are set.
     */
    public static class TaskBean {
        /** Sent with getProjectFinishGold when the task is done. */
        private int missionType;
        /**
         * Stored as given; null when the entry has no title.
         */
        private String title;
        /** Gold coins the task gives. */
        private int gold;

        public int getMissionType() {
            return missionType;
        }

        public void setMissionType(int missionType) {
            this.missionType = missionType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }
    }
}
