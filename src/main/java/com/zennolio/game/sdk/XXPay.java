/*
 * Single purchase entry point that a channel pay plugin implements.
 */
package com.zennolio.game.sdk;

/**
 * The pay plugin (plugin type 2) that XinxinPay forwards to.
 */
public interface XXPay {

    void pay(XXPayParams data);
}
