/*
 * Keeps one ordered login state per SDK instance; the checks compare against it, so the order of
 * the enum constants matters.
 */
package com.a.b.c.b;

/**
 * Login state of a channel SDK: each state includes the ones before it.
 */
public class BaseSdk {

    public enum SDKState {
        StateDefault, StateInited, StateLogin, StateLogined
    }

    public SDKState state = SDKState.StateDefault;

    public boolean isInvokeLogin() {
        return state.ordinal() >= SDKState.StateLogin.ordinal();
    }

    public boolean isLogined() {
        return state == SDKState.StateLogined;
    }
}
