/*
 * Holder for a version string, an updateTime string and a nested ModulesBean of five module
 * strings, all with plain accessors and no parsing. updateTime stays a string, so this class does
 * no date handling.
 */
package com.brivatia.sunlogin.bean;

public class WebInfo {

    private String version;

    private String updateTime;

    /**
     * Null until setModules is called, so callers of getModules must check for null before reading
     * module fields.
     */
    private ModulesBean modules;

    public ModulesBean getModules() {
        return modules;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVersion() {
        return version;
    }

    public void setModules(ModulesBean modules) {
        this.modules = modules;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }
    /**
     * Static nested class, so a ModulesBean can be built on its own and set into any WebInfo; it
     * keeps no reference to an outer instance.
     */
    public static class ModulesBean {

        /**
         * Five independent strings, each null until its setter runs.
         */
        private String myinvite;
        private String mymember;
        private String service;
        private String experience;
        private String myexchange;

        public String getExperience() {
            return experience;
        }

        public String getMyexchange() {
            return myexchange;
        }

        public String getMyinvite() {
            return myinvite;
        }

        public String getMymember() {
            return mymember;
        }

        public String getService() {
            return service;
        }

        public void setExperience(String experience) {
            this.experience = experience;
        }

        public void setMyexchange(String myexchange) {
            this.myexchange = myexchange;
        }

        public void setMyinvite(String myinvite) {
            this.myinvite = myinvite;
        }

        public void setMymember(String mymember) {
            this.mymember = mymember;
        }

        public void setService(String service) {
            this.service = service;
        }
    }
}
