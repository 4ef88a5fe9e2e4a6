/*
 * Holds one state string, empty by default, exposed through getState.
 */
package com.wellevia.global.login.apple.requestinspectorwebview;

public class RequestState {
    String state = "";

    public String getState() {
        return state;
    }
}
