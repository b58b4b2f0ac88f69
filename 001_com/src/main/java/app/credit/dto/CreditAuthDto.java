package app.credit.dto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protocol-buffer messages of the credit authorization channel ("credit-auth/...",
 * "credit-setting/..."), read from the signalling channel's payload. Fields are numbered in the
 * order listed in each message; unknown fields are skipped.
 */
public final class CreditAuthDto {

    private CreditAuthDto() {
    }

    /**
     * A text in the three languages the app shows.
     */
    public static final class NewsClientMessageText {
        private String cn = "";
        private String tw = "";
        private String en = "";

        public String getCn() {
            return cn;
        }

        public String getTw() {
            return tw;
        }

        public String getEn() {
            return en;
        }

        static NewsClientMessageText read(CodedInputStream input) throws IOException {
            NewsClientMessageText text = new NewsClientMessageText();
            while (true) {
                int tag = input.readTag();
                switch (tag >>> 3) {
                    case 0:
                        return text;
                    case 1:
                        text.cn = input.readString();
                        break;
                    case 2:
                        text.tw = input.readString();
                        break;
                    case 3:
                        text.en = input.readString();
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return text;
                        }
                }
            }
        }
    }

    /**
     * The new key of a remote whose authorization moved to another client.
     */
    public static final class RemoteKeys {
        private long remoteId;
        private String key = "";

        public long getRemoteId() {
            return remoteId;
        }

        public String getKey() {
            return key;
        }

        static RemoteKeys read(CodedInputStream input) throws IOException {
            RemoteKeys keys = new RemoteKeys();
            while (true) {
                int tag = input.readTag();
                switch (tag >>> 3) {
                    case 0:
                        return keys;
                    case 1:
                        keys.remoteId = input.readInt64();
                        break;
                    case 2:
                        keys.key = input.readString();
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return keys;
                        }
                }
            }
        }
    }

    /**
     * A credit authorization request, its prohibition, closing, or moved keys.
     */
    public static final class CreditAuthDispatch {
        private long userId;
        private long remoteId;
        private String remoteName = "";
        private String clientId = "";
        private String terminalName = "";
        private String plugin = "";
        private NewsClientMessageText ipLocation = new NewsClientMessageText();
        private String platform = "";
        private String mark = "";
        private String creditAuthId = "";
        private String creditStatus = "";
        private String option = "";
        private final List<RemoteKeys> remoteKeys = new ArrayList<>();

        public static CreditAuthDispatch parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(data.newCodedInput());
        }

        public static CreditAuthDispatch parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(CodedInputStream.newInstance(data));
        }

        private static CreditAuthDispatch parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            CreditAuthDispatch message = new CreditAuthDispatch();
            try {
                while (true) {
                    int tag = input.readTag();
                    switch (tag >>> 3) {
                        case 0:
                            return message;
                        case 1:
                            message.userId = input.readInt64();
                            break;
                        case 2:
                            message.remoteId = input.readInt64();
                            break;
                        case 3:
                            message.remoteName = input.readString();
                            break;
                        case 4:
                            message.clientId = input.readString();
                            break;
                        case 5:
                            message.terminalName = input.readString();
                            break;
                        case 6:
                            message.plugin = input.readString();
                            break;
                        case 7: {
                            int limit = input.pushLimit(input.readRawVarint32());
                            message.ipLocation = NewsClientMessageText.read(input);
                            input.popLimit(limit);
                            break;
                        }
                        case 8:
                            message.platform = input.readString();
                            break;
                        case 9:
                            message.mark = input.readString();
                            break;
                        case 10:
                            message.creditAuthId = input.readString();
                            break;
                        case 11:
                            message.creditStatus = input.readString();
                            break;
                        case 12:
                            message.option = input.readString();
                            break;
                        case 13: {
                            int limit = input.pushLimit(input.readRawVarint32());
                            message.remoteKeys.add(RemoteKeys.read(input));
                            input.popLimit(limit);
                            break;
                        }
                        default:
                            if (!input.skipField(tag)) {
                                return message;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
        }

        public long getUserId() {
            return userId;
        }

        public long getRemoteId() {
            return remoteId;
        }

        public String getRemoteName() {
            return remoteName;
        }

        public String getClientId() {
            return clientId;
        }

        public String getTerminalName() {
            return terminalName;
        }

        public String getPlugin() {
            return plugin;
        }

        public NewsClientMessageText getIpLocation() {
            return ipLocation;
        }

        public String getPlatform() {
            return platform;
        }

        public String getMark() {
            return mark;
        }

        public String getCreditAuthId() {
            return creditAuthId;
        }

        public String getCreditStatus() {
            return creditStatus;
        }

        public String getOption() {
            return option;
        }

        public List<RemoteKeys> getRemoteKeysList() {
            return Collections.unmodifiableList(remoteKeys);
        }
    }

    /**
     * Asks to keep a credit for a remote; params is the JSON the save request takes.
     */
    public static final class CreditSettingDispatch {
        private long userId;
        private String params = "";

        public static CreditSettingDispatch parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(data.newCodedInput());
        }

        public static CreditSettingDispatch parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(CodedInputStream.newInstance(data));
        }

        private static CreditSettingDispatch parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            CreditSettingDispatch message = new CreditSettingDispatch();
            try {
                while (true) {
                    int tag = input.readTag();
                    switch (tag >>> 3) {
                        case 0:
                            return message;
                        case 1:
                            message.userId = input.readInt64();
                            break;
                        case 2:
                            message.params = input.readString();
                            break;
                        default:
                            if (!input.skipField(tag)) {
                                return message;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
        }

        public long getUserId() {
            return userId;
        }

        public String getParams() {
            return params;
        }
    }
}
