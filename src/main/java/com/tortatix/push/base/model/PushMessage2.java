package com.tortatix.push.base.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A push event as the vendor receivers report it and the client receiver reads it back: its type
 * (2021 register result, 2023/2024 topic, 2025/2026 alias, 2027 notification, 2028 pass-through,
 * 2029 notification click), a result code, the message's id, title line (the vendor's
 * description), content and extras, and the package it is for. A register result carries the
 * reg id as its content.
 */
public class PushMessage2 {
    private String bundleId;
    private int type;
    private int code;
    private String msgId;
    private String description;
    private String content;
    private String alias;
    private String topic;
    private Map<String, Object> extra;

    public String getBundleId() {
        return bundleId;
    }

    public int getCommandType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getRegId() {
        return content;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "PushMessage2{bundleId=" + bundleId + ", type=" + type + ", code=" + code + ", msgId=" + msgId
                + ", description=" + description + ", content=" + content + ", alias=" + alias
                + ", topic=" + topic + ", extra=" + extra + '}';
    }

    public static class PushMessageBuilder {
        private final PushMessage2 message = new PushMessage2();

        public PushMessageBuilder setBundleId(String bundleId) {
            message.bundleId = bundleId;
            return this;
        }

        public PushMessageBuilder setType(int type) {
            message.type = type;
            return this;
        }

        public PushMessageBuilder setCode(int code) {
            message.code = code;
            return this;
        }

        public PushMessageBuilder setMsgId(String msgId) {
            message.msgId = msgId;
            return this;
        }

        public PushMessageBuilder setDescription(String description) {
            message.description = description;
            return this;
        }

        public PushMessageBuilder setContent(String content) {
            message.content = content;
            return this;
        }

        public PushMessageBuilder setAlias(String alias) {
            message.alias = alias;
            return this;
        }

        public PushMessageBuilder setTopic(String topic) {
            message.topic = topic;
            return this;
        }

        public PushMessageBuilder setExtras(Map<String, String> extras) {
            message.extra = extras == null ? null : new HashMap<String, Object>(extras);
            return this;
        }

        public PushMessage2 build() {
            return message;
        }
    }
}
