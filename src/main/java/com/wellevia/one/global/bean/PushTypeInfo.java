/*
 * Plain mutable bean for one push category: its int code, display name and on/off flag. Nothing is
 * checked, so a fresh instance reads as type 0, a null name and off.
 */
package com.wellevia.one.global.bean;

/**
 * A push category the player can switch on or off.
 */
public class PushTypeInfo {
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
