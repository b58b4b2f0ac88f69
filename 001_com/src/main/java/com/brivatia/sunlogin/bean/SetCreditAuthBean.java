/*
 * A plain mutable holder for fifteen fields with no logic, equals or toString: each getter returns
 * its field and each setter overwrites it. Nothing is validated, so null strings and zero ids pass
 * through as given.
 */
package com.brivatia.sunlogin.bean;

public class SetCreditAuthBean {
    private String client_id;
    /**
     * Ids are longs here, as are remote_id and user_id; an id that was never set reads as 0, and
     * this class cannot tell that apart from a real 0.
     */
    private long credit_auth_id;
    private String mark;
    /**
     * The op_ fields parallel client_id, mark, platform and terminal_name; op_ip is the only op_
     * field without an unprefixed counterpart.
     */
    private String op_client_id;
    private String op_ip;
    private String op_mark;
    private String op_platform;
    private String op_terminal_name;
    private String platform;
    /**
     * Defaults to 0 until set; no range is enforced, so a negative count is stored as given.
     */
    private int refused_count;
    private long remote_id;
    private String remote_name;
    private String terminal_name;
    private long user_id;
    /**
     * An int with no defined set of values in this class; any int the setter receives is kept.
     */
    private int work_status;

    public String getClient_id() {
        return client_id;
    }

    public long getCredit_auth_id() {
        return credit_auth_id;
    }

    public String getMark() {
        return mark;
    }

    public String getOp_client_id() {
        return op_client_id;
    }

    public String getOp_ip() {
        return op_ip;
    }

    public String getOp_mark() {
        return op_mark;
    }

    public String getOp_platform() {
        return op_platform;
    }

    public String getOp_terminal_name() {
        return op_terminal_name;
    }

    public String getPlatform() {
        return platform;
    }

    public int getRefused_count() {
        return refused_count;
    }

    public long getRemote_id() {
        return remote_id;
    }

    public String getRemote_name() {
        return remote_name;
    }

    public String getTerminal_name() {
        return terminal_name;
    }

    public long getUser_id() {
        return user_id;
    }

    public int getWork_status() {
        return work_status;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setCredit_auth_id(long credit_auth_id) {
        this.credit_auth_id = credit_auth_id;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setOp_client_id(String op_client_id) {
        this.op_client_id = op_client_id;
    }

    public void setOp_ip(String op_ip) {
        this.op_ip = op_ip;
    }

    public void setOp_mark(String op_mark) {
        this.op_mark = op_mark;
    }

    public void setOp_platform(String op_platform) {
        this.op_platform = op_platform;
    }

    public void setOp_terminal_name(String op_terminal_name) {
        this.op_terminal_name = op_terminal_name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRefused_count(int refused_count) {
        this.refused_count = refused_count;
    }

    public void setRemote_id(long remote_id) {
        this.remote_id = remote_id;
    }

    public void setRemote_name(String remote_name) {
        this.remote_name = remote_name;
    }

    public void setTerminal_name(String terminal_name) {
        this.terminal_name = terminal_name;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setWork_status(int work_status) {
        this.work_status = work_status;
    }
}
