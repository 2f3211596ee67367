package com.zennolio.game.sdk.utils;

import android.content.Context;

public class XXResourceHelper {

    /** Resource id for a name written as "R.type.name", e.g. "R.drawable.coin"; 0 when missing. */
    public static int getIdentifier(Context context, String name) {
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
