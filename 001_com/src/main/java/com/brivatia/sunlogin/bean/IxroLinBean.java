/*
 * Holds eleven plain values: screencount and seed_ttl as ints, last_time and now_time as longs,
 * and seed, resolutions, host_name, client_id, mitebex, user_id and opt_code as strings. Each
 * accessor repeats its underscored field name, so seed_ttl is read with getSeed_ttl and written
 * with setSeed_ttl. Nothing checks or converts values; the numbers default to 0 and the strings to
 * null until set.
 */
package com.brivatia.sunlogin.bean;

public class IxroLinBean {
    /**
     * screencount
     */
    private int screencount;
    /**
     * seed_ttl
     */
    private int seed_ttl;
    /**
     * seed
     */
    private String seed;
    /**
     * resolutions
     */
    private String resolutions;
    /**
     * host_name
     */
    private String host_name;
    /**
     * client_id
     */
    private String client_id;
    /**
     * mitebex
     */
    private String mitebex;
    /**
     * user_id
     */
    private String user_id;
    /**
     * opt_code
     */
    private String opt_code;
    /**
     * last_time
     */
    private long last_time;
    /**
     * now_time
     */
    private long now_time;

    public String getClient_id() {
        return client_id;
    }

    public String getMitebex() {
        return mitebex;
    }

    public String getHost_name() {
        return host_name;
    }

    /**
     * last_time and now_time are separate longs with no link between them here, so any ordering or
     * difference between them is left to callers.
     */
    public long getLast_time() {
        return last_time;
    }

    public long getNow_time() {
        return now_time;
    }

    public String getOpt_code() {
        return opt_code;
    }

    public String getResolutions() {
        return resolutions;
    }

    public int getScreencount() {
        return screencount;
    }

    public String getSeed() {
        return seed;
    }

    /**
     * seed_ttl is an int while the two time fields are longs, so its value must fit in 32 bits.
     */
    public int getSeed_ttl() {
        return seed_ttl;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setMitebex(String mitebex) {
        this.mitebex = mitebex;
    }

    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    public void setNow_time(long now_time) {
        this.now_time = now_time;
    }

    public void setOpt_code(String opt_code) {
        this.opt_code = opt_code;
    }

    public void setResolutions(String resolutions) {
        this.resolutions = resolutions;
    }

    public void setScreencount(int screencount) {
        this.screencount = screencount;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public void setSeed_ttl(int seed_ttl) {
        this.seed_ttl = seed_ttl;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
