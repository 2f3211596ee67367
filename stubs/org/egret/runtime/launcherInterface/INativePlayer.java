// Stand-in for the Egret native engine: the player's interface for the game script's calls.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
