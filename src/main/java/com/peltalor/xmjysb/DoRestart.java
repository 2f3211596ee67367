/*
 * Callback run when the progress dialog's restart view is tapped.
 */
package com.peltalor.xmjysb;

public interface DoRestart {

    public void doRes();
}
