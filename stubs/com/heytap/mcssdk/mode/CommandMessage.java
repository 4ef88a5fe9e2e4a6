package com.heytap.mcssdk.mode;

import java.io.Serializable;

/**
 * Stand-in for the OPPO push SDK's command result (heytap mcssdk, not served): the command and its
 * response code.
 */
public class CommandMessage implements Serializable {
    private final int command;
    private final int responseCode;

    public CommandMessage(int command, int responseCode) {
        this.command = command;
        this.responseCode = responseCode;
    }

    @Override
    public String toString() {
        return "CommandMessage{command=" + command + ", responseCode=" + responseCode + '}';
    }
}
