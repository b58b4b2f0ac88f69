/*
 * Groups a trial service name, a duration and a frequency with five FunctionTrialBean slots:
 * camera, mobile, cmd, ssh and file. HostFunctionTrialInfo carries this object as its data. Each
 * slot is a separate reference that stays null until its setter runs, so readers must check a slot
 * for null before using it.
 */
package com.brivatia.sunlogin.bean.function;

//功能试用信息
public class HostFunctionTrialData {
    private String trial_servicename;
    private int duration;
    private int frequency;

    public int getDuration() {
        return duration;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /**
     * The accessor names use TrialServiceName, but the field they read and write is
     * trial_servicename.
     */
    public String getTrialServiceName() {
        return trial_servicename;
    }

    public void setTrialServiceName(String trial_servicename) {
        this.trial_servicename = trial_servicename;
    }

    /**
     * The getters and setters for these slots add a Trial suffix, so getCameraTrial reads camera
     * and setSshTrial writes ssh.
     */
    private FunctionTrialBean camera;
    private FunctionTrialBean mobile;
    private FunctionTrialBean cmd;
    private FunctionTrialBean ssh;
    private FunctionTrialBean file;

    public FunctionTrialBean getCameraTrial() {
        return camera;
    }

    public FunctionTrialBean getCmdTrial() {
        return cmd;
    }

    public FunctionTrialBean getFileTrial() {
        return file;
    }

    public FunctionTrialBean getMobileTrial() {
        return mobile;
    }

    public FunctionTrialBean getSshTrial() {
        return ssh;
    }

    public void setCameraTrial(FunctionTrialBean camera) {
        this.camera = camera;
    }

    public void setCmdTrial(FunctionTrialBean cmd) {
        this.cmd = cmd;
    }

    public void setFileTrial(FunctionTrialBean file) {
        this.file = file;
    }

    public void setMobileTrial(FunctionTrialBean mobile) {
        this.mobile = mobile;
    }

    public void setSshTrial(FunctionTrialBean ssh) {
        this.ssh = ssh;
    }
}
