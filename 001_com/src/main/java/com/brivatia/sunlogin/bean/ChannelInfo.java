package com.brivatia.sunlogin.bean;

import java.util.ArrayList;

/**
 * The account's remote control channels: how many it may use and uses, and each channel's
 * terminal, connection and open remote controls.
 */
public class ChannelInfo {
    private ChannelCount channelCount;
    private ArrayList<Channel> channels;

    public ChannelCount getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(ChannelCount channelCount) {
        this.channelCount = channelCount;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    public class ChannelCount {
        private int quantity;
        private int using;

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getUsing() {
            return using;
        }

        public void setUsing(int using) {
            this.using = using;
        }
    }

    public class Channel {
        private String clientId;
        private String userId;
        private TerminalInfo terminalInfo;
        private Connection connection;
        private ArrayList<RemoteControl> remoteControls;

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public TerminalInfo getTerminalInfo() {
            return terminalInfo;
        }

        public void setTerminalInfo(TerminalInfo terminalInfo) {
            this.terminalInfo = terminalInfo;
        }

        public Connection getConnection() {
            return connection;
        }

        public void setConnection(Connection connection) {
            this.connection = connection;
        }

        public ArrayList<RemoteControl> getRemoteControls() {
            return remoteControls;
        }

        public void setRemoteControls(ArrayList<RemoteControl> remoteControls) {
            this.remoteControls = remoteControls;
        }
    }

    public class TerminalInfo {
        private String clientId;
        private String createTime;
        private String pcName;
        private String mac;
        private String nick;

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPcName() {
            return pcName;
        }

        public void setPcName(String pcName) {
            this.pcName = pcName;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }
    }

    public class Connection {
        private String os;
        private String remoteIp;

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public String getRemoteIp() {
            return remoteIp;
        }

        public void setRemoteIp(String remoteIp) {
            this.remoteIp = remoteIp;
        }
    }

    public class RemoteControl {
        private String controlId;
        private String clientId;
        private String miteBex;
        private String plugin;
        private String createTime;
        private String key;
        private String userId;
        private String account;

        public String getControlId() {
            return controlId;
        }

        public void setControlId(String controlId) {
            this.controlId = controlId;
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getMiteBex() {
            return miteBex;
        }

        public void setMiteBex(String miteBex) {
            this.miteBex = miteBex;
        }

        public String getPlugin() {
            return plugin;
        }

        public void setPlugin(String plugin) {
            this.plugin = plugin;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }
    }
}
