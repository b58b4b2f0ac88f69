package com.tuya.smart.scene.model.recommend;

import java.util.List;

/** The scenes the cloud recommends for a device: the device and its recommended rules (scene id and name). */
public class RecommendPlainScene {
    private String devId;
    private List<Rule> ruleList;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public List<Rule> getRuleList() {
        return ruleList;
    }

    public void setRuleList(List<Rule> ruleList) {
        this.ruleList = ruleList;
    }

    /** A recommended scene: its id and name. */
    public static class Rule {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
