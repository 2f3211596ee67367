// Stand-in for the support library's FileProvider (served only as an AAR): the content URI of a file.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    /**
     * Uses the raw file path and never checks it, while the real FileProvider maps the file onto
     * its configured roots and throws for a file outside them.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getPath()).build();
    }
}
