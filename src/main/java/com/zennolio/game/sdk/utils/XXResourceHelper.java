/*
 * Turns a dotted resource name into an id through XxUtils.
 */
package com.zennolio.game.sdk.utils;

import android.content.Context;

import com.zennolio.gamesdk.utils.XxUtils;

public class XXResourceHelper {

    /** Resource id for a name written as "R.type.name", e.g. "R.drawable.coin"; 0 when missing. */
    public static int getIdentifier(Context context, String name) {
        String[] parts = name.split("\\.");
        // Needs at least three parts; a name like "R.drawable" throws
        // ArrayIndexOutOfBoundsException.
        return XxUtils.addRInfo(context, parts[1], parts[2]);
    }
}
