/*
 * Holds a fixed set of 35 feature-permission flags plus an enterprise switch, built through the
 * nested Builder. Callers chain Builder setters, each storing one boolean and returning the same
 * builder, then call build(). build() hands the builder to the constructor, which reads every
 * value through the builder's static accessors and copies it into a final field. The enterprise
 * switch decides the result: when it is false every support flag comes out true whatever was set,
 * and when it is true each flag equals its builder value, which is false if never set.
 */
package com.brivatia.sunlogin.bean.hostinfo;

import hc.PasswordCipher;

public class EnterpriseFunction {
    /**
     * Copied unchanged from the builder. It is the only field not forced to true when the switch
     * is off, and it decides how the constructor fills every other field.
     */
    private final boolean isEnterPrise;
    /**
     * Filled from the builder field addManageDevice, not from a builder field of the same name.
     */
    private final boolean supportAddManageDevice;
    private final boolean supportAdvancedFeature;
    private final boolean supportAdvertise;
    private final boolean supportBindAccount;
    private final boolean supportClientSetting;
    private final boolean supportCmdSSH;
    /**
     * Desktop control and view are separate flags for enterprise instances; neither is derived
     * from the other, so view can be true while control is false.
     */
    private final boolean supportDesktopControl;
    private final boolean supportDesktopView;
    private final boolean supportDomainVisit;
    private final boolean supportFeedBack;
    private final boolean supportHardware;
    /**
     * Filled from the builder field manageRemote, which lacks the support prefix.
     */
    private final boolean supportManageRemote;
    private final boolean supportMonitorWall;
    private final boolean supportPilotSeat;
    private final boolean supportRemoteAdd;
    private final boolean supportRemoteCamera;
    private final boolean supportRemoteChat;
    private final boolean supportRemoteCutPasteFile;
    private final boolean supportRemoteCutPasteText;
    private final boolean supportRemoteEditFile;
    /**
     * Not tied to the send, receive, edit or cut-paste file flags; the constructor enforces no
     * combination between them.
     */
    private final boolean supportRemoteFile;
    private final boolean supportRemoteLog;
    private final boolean supportRemoteManager;
    private final boolean supportRemotePrint;
    private final boolean supportRemoteReceiveFile;
    private final boolean supportRemoteRecording;
    private final boolean supportRemoteRemove;
    private final boolean supportRemoteRestart;
    private final boolean supportRemoteScreenshot;
    private final boolean supportRemoteSendFile;
    private final boolean supportRemoteShare;
    private final boolean supportRemoteShutdown;
    private final boolean supportRemoteTurnOn;
    private final boolean supportRemoteVoice;
    /**
     * Like every field here it is final and fixed at construction, so a changed permission needs a
     * new instance built from a builder.
     */
    private final boolean supportUpgradeRenewal;

    // Non-enterprise accounts get every feature; enterprise accounts only what the builder enables.
    private EnterpriseFunction(Builder builder) {
        // Captures the switch once. Each assignment below reads it again from the builder through
        // isEnterPrise2, not from this field, so one build calls that accessor 36 times.
        this.isEnterPrise = Builder.isEnterPrise2(builder);
        // Written with || instead of the ternary used in the lines below, but the result is the
        // same: true when not enterprise, otherwise the builder's value. Example: with the switch
        // false and supportCmdSSH never set, this gives true; with the switch true and
        // supportCmdSSH never set, it gives false.
        this.supportCmdSSH = !Builder.isEnterPrise2(builder) || Builder.getSupportCmdSSH(builder);
        // Each line from here applies the same rule to one feature. Adding a feature takes a final
        // field, a builder field with accessor and setter, and a line of this form. Leaving out
        // the line fails compilation, since a final field must be assigned in the constructor.
        this.supportDesktopControl = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportDesktopControl(builder);
        this.supportDesktopView = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportDesktopView(builder);
        this.supportRemoteCamera = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteCamera(builder);
        this.supportRemoteFile = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteFile(builder);
        this.supportRemoteManager = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteManager(builder);
        this.supportAdvertise = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportAdvertise(builder);
        this.supportFeedBack = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportFeedBack(builder);
        this.supportMonitorWall = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportMonitorWall(builder);
        this.supportRemoteShare = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteShare(builder);
        this.supportRemoteLog = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteLog(builder);
        // Example for the enterprise case: a builder given setEnterPrise(true) and
        // setSupportHardware(true) yields supportHardware true here, while every feature whose
        // setter was not called stays false.
        this.supportHardware = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportHardware(builder);
        this.supportAdvancedFeature = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportAdvancedFeature(builder);
        this.supportUpgradeRenewal = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportUpgradeRenewal(builder);
        this.supportPilotSeat = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportPilotSeat(builder);
        this.supportClientSetting = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportClientSetting(builder);
        this.supportDomainVisit = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportDomainVisit(builder);
        this.supportBindAccount = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportBindAccount(builder);
        this.supportRemoteAdd = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteAdd(builder);
        this.supportRemoteRemove = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteRemove(builder);
        this.supportRemoteSendFile = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteSendFile(builder);
        this.supportRemoteReceiveFile = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteReceiveFile(builder);
        this.supportRemoteEditFile = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteEditFile(builder);
        this.supportRemoteRecording = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteRecording(builder);
        this.supportRemoteScreenshot = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteScreenshot(builder);
        this.supportRemoteShutdown = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteShutdown(builder);
        this.supportRemoteRestart = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteRestart(builder);
        this.supportRemoteTurnOn = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteTurnOn(builder);
        this.supportRemoteCutPasteText = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteCutPasteText(builder);
        this.supportRemoteCutPasteFile = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteCutPasteFile(builder);
        this.supportRemoteChat = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteChat(builder);
        this.supportRemotePrint = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemotePrint(builder);
        this.supportRemoteVoice = !Builder.isEnterPrise2(builder) ? true : Builder.getSupportRemoteVoice(builder);
        // The builder names this value addManageDevice and reads it through getAddManageDevice, so
        // the builder and field names do not line up one to one here.
        this.supportAddManageDevice = !Builder.isEnterPrise2(builder) ? true : Builder.getAddManageDevice(builder);
        // Same naming shift: the builder's manageRemote, read through getManageRemote, feeds
        // supportManageRemote.
        this.supportManageRemote = !Builder.isEnterPrise2(builder) ? true : Builder.getManageRemote(builder);
    }

    /**
     * The only public way to create an instance. It delegates to the private constructor, which
     * reads only the builder. build() calls it with null as the second argument.
     */
    public EnterpriseFunction(Builder builder, PasswordCipher marker) {
        this(builder);
    }

    /**
     * Returns exactly what setEnterPrise was given, and false for a builder where it was never
     * called.
     */
    public boolean isEnterPrise() {
        return this.isEnterPrise;
    }

    /**
     * True for every non-enterprise instance; for an enterprise one, the value passed to
     * setAddManageDevice.
     */
    public boolean isSupportAddManageDevice() {
        return this.supportAddManageDevice;
    }

    public boolean isSupportAdvancedFeature() {
        return this.supportAdvancedFeature;
    }

    public boolean isSupportAdvertise() {
        return this.supportAdvertise;
    }

    public boolean isSupportBindAccount() {
        return this.supportBindAccount;
    }

    public boolean isSupportClientSetting() {
        return this.supportClientSetting;
    }

    /**
     * True for every non-enterprise instance; for an enterprise one, the value passed to
     * setSupportCmdSSH, or false if it was never called.
     */
    public boolean isSupportCmdSSH() {
        return this.supportCmdSSH;
    }

    /**
     * Answers for control alone. Callers wanting both view and control must also check
     * isSupportDesktopView, since the two are set independently.
     */
    public boolean isSupportDesktopControl() {
        return this.supportDesktopControl;
    }

    public boolean isSupportDesktopView() {
        return this.supportDesktopView;
    }

    public boolean isSupportDomainVisit() {
        return this.supportDomainVisit;
    }

    public boolean isSupportFeedBack() {
        return this.supportFeedBack;
    }

    public boolean isSupportHardware() {
        return this.supportHardware;
    }

    /**
     * Reflects the builder's manageRemote value when enterprise, and true otherwise.
     */
    public boolean isSupportManageRemote() {
        return this.supportManageRemote;
    }

    public boolean isSupportMonitorWall() {
        return this.supportMonitorWall;
    }

    public boolean isSupportPilotSeat() {
        return this.supportPilotSeat;
    }

    public boolean isSupportRemoteAdd() {
        return this.supportRemoteAdd;
    }

    public boolean isSupportRemoteCamera() {
        return this.supportRemoteCamera;
    }

    public boolean isSupportRemoteChat() {
        return this.supportRemoteChat;
    }

    public boolean isSupportRemoteCutPasteFile() {
        return this.supportRemoteCutPasteFile;
    }

    public boolean isSupportRemoteCutPasteText() {
        return this.supportRemoteCutPasteText;
    }

    public boolean isSupportRemoteEditFile() {
        return this.supportRemoteEditFile;
    }

    /**
     * Covers only the supportRemoteFile flag. Sending, receiving and editing files each have their
     * own getter and may differ from this one.
     */
    public boolean isSupportRemoteFile() {
        return this.supportRemoteFile;
    }

    public boolean isSupportRemoteLog() {
        return this.supportRemoteLog;
    }

    public boolean isSupportRemoteManager() {
        return this.supportRemoteManager;
    }

    public boolean isSupportRemotePrint() {
        return this.supportRemotePrint;
    }

    public boolean isSupportRemoteReceiveFile() {
        return this.supportRemoteReceiveFile;
    }

    public boolean isSupportRemoteRecording() {
        return this.supportRemoteRecording;
    }

    public boolean isSupportRemoteRemove() {
        return this.supportRemoteRemove;
    }

    public boolean isSupportRemoteRestart() {
        return this.supportRemoteRestart;
    }

    public boolean isSupportRemoteScreenshot() {
        return this.supportRemoteScreenshot;
    }

    public boolean isSupportRemoteSendFile() {
        return this.supportRemoteSendFile;
    }

    public boolean isSupportRemoteShare() {
        return this.supportRemoteShare;
    }

    public boolean isSupportRemoteShutdown() {
        return this.supportRemoteShutdown;
    }

    public boolean isSupportRemoteTurnOn() {
        return this.supportRemoteTurnOn;
    }

    public boolean isSupportRemoteVoice() {
        return this.supportRemoteVoice;
    }

    /**
     * As with every is...Support getter, a false result is possible only on an instance built with
     * the enterprise switch set.
     */
    public boolean isSupportUpgradeRenewal() {
        return this.supportUpgradeRenewal;
    }

    /**
     * Mutable collector of the flags. Every field starts false as a Java boolean field, so an
     * untouched builder produces a non-enterprise instance with all support flags true. One
     * builder can be reused: each build reads the current values into a new instance, and later
     * setter calls do not change instances already built.
     */
    public static final class Builder {
        private boolean addManageDevice;
        private boolean isEnterPrise;
        private boolean manageRemote;
        private boolean supportAdvancedFeature;
        private boolean supportAdvertise;
        private boolean supportBindAccount;
        private boolean supportClientSetting;
        private boolean supportCmdSSH;
        private boolean supportDesktopControl;
        private boolean supportDesktopView;
        private boolean supportDomainVisit;
        private boolean supportFeedBack;
        private boolean supportHardware;
        private boolean supportMonitorWall;
        private boolean supportPilotSeat;
        private boolean supportRemoteAdd;
        private boolean supportRemoteCamera;
        private boolean supportRemoteChat;
        private boolean supportRemoteCutPasteFile;
        private boolean supportRemoteCutPasteText;
        private boolean supportRemoteEditFile;
        private boolean supportRemoteFile;
        private boolean supportRemoteLog;
        private boolean supportRemoteManager;
        private boolean supportRemotePrint;
        private boolean supportRemoteReceiveFile;
        private boolean supportRemoteRecording;
        private boolean supportRemoteRemove;
        private boolean supportRemoteRestart;
        private boolean supportRemoteScreenshot;
        private boolean supportRemoteSendFile;
        private boolean supportRemoteShare;
        private boolean supportRemoteShutdown;
        private boolean supportRemoteTurnOn;
        private boolean supportRemoteVoice;
        private boolean supportUpgradeRenewal;

        /**
         * Static accessors taking the builder as an argument, used by the outer constructor to
         * read each private field. They return the stored value with no defaulting, so the
         * non-enterprise override happens only in the constructor.
         */
        public static boolean getSupportRemoteRecording(Builder builder) {
            return builder.supportRemoteRecording;
        }

        public static boolean getSupportRemoteRemove(Builder builder) {
            return builder.supportRemoteRemove;
        }

        public static boolean getSupportRemoteRestart(Builder builder) {
            return builder.supportRemoteRestart;
        }

        public static boolean getSupportRemoteScreenshot(Builder builder) {
            return builder.supportRemoteScreenshot;
        }

        public static boolean getSupportRemoteSendFile(Builder builder) {
            return builder.supportRemoteSendFile;
        }

        public static boolean getSupportRemoteShare(Builder builder) {
            return builder.supportRemoteShare;
        }

        public static boolean getSupportRemoteShutdown(Builder builder) {
            return builder.supportRemoteShutdown;
        }

        public static boolean getSupportRemoteTurnOn(Builder builder) {
            return builder.supportRemoteTurnOn;
        }

        public static boolean getSupportRemoteVoice(Builder builder) {
            return builder.supportRemoteVoice;
        }

        public static boolean getSupportUpgradeRenewal(Builder builder) {
            return builder.supportUpgradeRenewal;
        }

        /**
         * Feeds supportAddManageDevice in the built object.
         */
        public static boolean getAddManageDevice(Builder builder) {
            return builder.addManageDevice;
        }

        /**
         * Reads the enterprise switch that every constructor assignment tests.
         */
        public static boolean isEnterPrise2(Builder builder) {
            return builder.isEnterPrise;
        }

        /**
         * Feeds supportManageRemote in the built object.
         */
        public static boolean getManageRemote(Builder builder) {
            return builder.manageRemote;
        }

        public static boolean getSupportAdvancedFeature(Builder builder) {
            return builder.supportAdvancedFeature;
        }

        public static boolean getSupportAdvertise(Builder builder) {
            return builder.supportAdvertise;
        }

        public static boolean getSupportBindAccount(Builder builder) {
            return builder.supportBindAccount;
        }

        public static boolean getSupportClientSetting(Builder builder) {
            return builder.supportClientSetting;
        }

        public static boolean getSupportCmdSSH(Builder builder) {
            return builder.supportCmdSSH;
        }

        public static boolean getSupportDesktopControl(Builder builder) {
            return builder.supportDesktopControl;
        }

        public static boolean getSupportDesktopView(Builder builder) {
            return builder.supportDesktopView;
        }

        public static boolean getSupportDomainVisit(Builder builder) {
            return builder.supportDomainVisit;
        }

        public static boolean getSupportFeedBack(Builder builder) {
            return builder.supportFeedBack;
        }

        public static boolean getSupportHardware(Builder builder) {
            return builder.supportHardware;
        }

        public static boolean getSupportMonitorWall(Builder builder) {
            return builder.supportMonitorWall;
        }

        public static boolean getSupportPilotSeat(Builder builder) {
            return builder.supportPilotSeat;
        }

        public static boolean getSupportRemoteAdd(Builder builder) {
            return builder.supportRemoteAdd;
        }

        public static boolean getSupportRemoteCamera(Builder builder) {
            return builder.supportRemoteCamera;
        }

        public static boolean getSupportRemoteChat(Builder builder) {
            return builder.supportRemoteChat;
        }

        public static boolean getSupportRemoteCutPasteFile(Builder builder) {
            return builder.supportRemoteCutPasteFile;
        }

        public static boolean getSupportRemoteCutPasteText(Builder builder) {
            return builder.supportRemoteCutPasteText;
        }

        public static boolean getSupportRemoteEditFile(Builder builder) {
            return builder.supportRemoteEditFile;
        }

        public static boolean getSupportRemoteFile(Builder builder) {
            return builder.supportRemoteFile;
        }

        public static boolean getSupportRemoteLog(Builder builder) {
            return builder.supportRemoteLog;
        }

        public static boolean getSupportRemoteManager(Builder builder) {
            return builder.supportRemoteManager;
        }

        public static boolean getSupportRemotePrint(Builder builder) {
            return builder.supportRemotePrint;
        }

        public static boolean getSupportRemoteReceiveFile(Builder builder) {
            return builder.supportRemoteReceiveFile;
        }

        /**
         * Creates a new instance on each call, copying the values current at that moment. Example:
         * new Builder().build() gives isEnterPrise false and all 35 support flags true; calling
         * setEnterPrise(true) on the same builder and building again gives all 35 false.
         */
        public EnterpriseFunction build() {
            return new EnterpriseFunction(this, null);
        }

        /**
         * Affects the built object only when setEnterPrise(true) is also called before build();
         * the two may be called in either order.
         */
        public Builder setAddManageDevice(boolean addManageDevice) {
            this.addManageDevice = addManageDevice;
            return this;
        }

        /**
         * Its position among the setter calls does not matter, since the constructor applies it at
         * build time. Example: setSupportDesktopView(true).setEnterPrise(true).build() gives
         * desktop view true and the other 34 support flags false.
         */
        public Builder setEnterPrise(boolean isEnterPrise) {
            this.isEnterPrise = isEnterPrise;
            return this;
        }

        /**
         * Feeds supportManageRemote, under the same enterprise rule as the other support setters.
         */
        public Builder setManageRemote(boolean manageRemote) {
            this.manageRemote = manageRemote;
            return this;
        }

        /**
         * Each setter stores its argument and returns this, so calls chain. Calling the same
         * setter twice keeps the last value.
         */
        public Builder setSupportAdvancedFeature(boolean supportAdvancedFeature) {
            this.supportAdvancedFeature = supportAdvancedFeature;
            return this;
        }

        public Builder setSupportAdvertise(boolean supportAdvertise) {
            this.supportAdvertise = supportAdvertise;
            return this;
        }

        public Builder setSupportBindAccount(boolean supportBindAccount) {
            this.supportBindAccount = supportBindAccount;
            return this;
        }

        public Builder setSupportClientSetting(boolean supportClientSetting) {
            this.supportClientSetting = supportClientSetting;
            return this;
        }

        /**
         * Only matters for enterprise builds; with the switch off, supportCmdSSH is true whatever
         * is passed here.
         */
        public Builder setSupportCmdSSH(boolean supportCmdSSH) {
            this.supportCmdSSH = supportCmdSSH;
            return this;
        }

        public Builder setSupportDesktopControl(boolean supportDesktopControl) {
            this.supportDesktopControl = supportDesktopControl;
            return this;
        }

        /**
         * Independent of setSupportDesktopControl; setting one leaves the other at its current
         * value.
         */
        public Builder setSupportDesktopView(boolean supportDesktopView) {
            this.supportDesktopView = supportDesktopView;
            return this;
        }

        public Builder setSupportDomainVisit(boolean supportDomainVisit) {
            this.supportDomainVisit = supportDomainVisit;
            return this;
        }

        public Builder setSupportFeedBack(boolean supportFeedBack) {
            this.supportFeedBack = supportFeedBack;
            return this;
        }

        public Builder setSupportHardware(boolean supportHardware) {
            this.supportHardware = supportHardware;
            return this;
        }

        public Builder setSupportMonitorWall(boolean supportMonitorWall) {
            this.supportMonitorWall = supportMonitorWall;
            return this;
        }

        public Builder setSupportPilotSeat(boolean supportPilotSeat) {
            this.supportPilotSeat = supportPilotSeat;
            return this;
        }

        public Builder setSupportRemoteAdd(boolean supportRemoteAdd) {
            this.supportRemoteAdd = supportRemoteAdd;
            return this;
        }

        public Builder setSupportRemoteCamera(boolean supportRemoteCamera) {
            this.supportRemoteCamera = supportRemoteCamera;
            return this;
        }

        public Builder setSupportRemoteChat(boolean supportRemoteChat) {
            this.supportRemoteChat = supportRemoteChat;
            return this;
        }

        public Builder setSupportRemoteCutPasteFile(boolean supportRemoteCutPasteFile) {
            this.supportRemoteCutPasteFile = supportRemoteCutPasteFile;
            return this;
        }

        public Builder setSupportRemoteCutPasteText(boolean supportRemoteCutPasteText) {
            this.supportRemoteCutPasteText = supportRemoteCutPasteText;
            return this;
        }

        public Builder setSupportRemoteEditFile(boolean supportRemoteEditFile) {
            this.supportRemoteEditFile = supportRemoteEditFile;
            return this;
        }

        /**
         * Does not set the send, receive or edit file flags; each of those needs its own setter
         * call.
         */
        public Builder setSupportRemoteFile(boolean supportRemoteFile) {
            this.supportRemoteFile = supportRemoteFile;
            return this;
        }

        public Builder setSupportRemoteLog(boolean supportRemoteLog) {
            this.supportRemoteLog = supportRemoteLog;
            return this;
        }

        public Builder setSupportRemoteManager(boolean supportRemoteManager) {
            this.supportRemoteManager = supportRemoteManager;
            return this;
        }

        public Builder setSupportRemotePrint(boolean supportRemotePrint) {
            this.supportRemotePrint = supportRemotePrint;
            return this;
        }

        public Builder setSupportRemoteReceiveFile(boolean supportRemoteReceiveFile) {
            this.supportRemoteReceiveFile = supportRemoteReceiveFile;
            return this;
        }

        public Builder setSupportRemoteRecording(boolean supportRemoteRecording) {
            this.supportRemoteRecording = supportRemoteRecording;
            return this;
        }

        public Builder setSupportRemoteRemove(boolean supportRemoteRemove) {
            this.supportRemoteRemove = supportRemoteRemove;
            return this;
        }

        public Builder setSupportRemoteRestart(boolean supportRemoteRestart) {
            this.supportRemoteRestart = supportRemoteRestart;
            return this;
        }

        public Builder setSupportRemoteScreenshot(boolean supportRemoteScreenshot) {
            this.supportRemoteScreenshot = supportRemoteScreenshot;
            return this;
        }

        public Builder setSupportRemoteSendFile(boolean supportRemoteSendFile) {
            this.supportRemoteSendFile = supportRemoteSendFile;
            return this;
        }

        public Builder setSupportRemoteShare(boolean supportRemoteShare) {
            this.supportRemoteShare = supportRemoteShare;
            return this;
        }

        public Builder setSupportRemoteShutdown(boolean supportRemoteShutdown) {
            this.supportRemoteShutdown = supportRemoteShutdown;
            return this;
        }

        public Builder setSupportRemoteTurnOn(boolean supportRemoteTurnOn) {
            this.supportRemoteTurnOn = supportRemoteTurnOn;
            return this;
        }

        public Builder setSupportRemoteVoice(boolean supportRemoteVoice) {
            this.supportRemoteVoice = supportRemoteVoice;
            return this;
        }

        /**
         * Like the other support setters, it has no effect on the result when the enterprise
         * switch is false at build time.
         */
        public Builder setSupportUpgradeRenewal(boolean supportUpgradeRenewal) {
            this.supportUpgradeRenewal = supportUpgradeRenewal;
            return this;
        }
    }
}
