package com.wellevia.push.bean;

/**
 * Stand-in for the push SDK's push type (the maker's push core, absent): a kind of message the
 * user may switch on or off.
 */
public class WMPushTypeInfo {
    private int pushType;
    private String name;
    private boolean open;

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
