package com.cydelor.justshot.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored form (JSON) of the home template groups: for each group id the template ids seen last
 * time, used to tell which groups have new templates.
 */
public class GroupTemplatesBeans {

    private List<Group> groups = new ArrayList<>();

    public GroupTemplatesBeans() {
    }

    public GroupTemplatesBeans(List<Group> groups) {
        this.groups = groups;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    /**
     * One template group and the ids of its templates.
     */
    public static class Group {
        private int id;
        private List<Integer> resIds;

        public Group() {
        }

        public Group(int id, List<Integer> resIds) {
            this.id = id;
            this.resIds = resIds;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<Integer> getResIds() {
            return resIds;
        }

        public void setResIds(List<Integer> resIds) {
            this.resIds = resIds;
        }
    }
}
