package com.branovex.onhdplayer.saxvideos.util;

import android.net.Uri;
import android.provider.DocumentsContract;

public class PlayerFIleUtilHelper {

    /**
     * True only for the root of a removable volume's document tree: its tree document id is the
     * volume id and a colon, like "1A2B-3C4D:", where the primary storage is "primary:" and a
     * sub-folder adds a path after the colon.
     */
    public boolean isProperSdFolder(Uri treeUri) {
        if (!"com.android.externalstorage.documents".equals(treeUri.getAuthority())) {
            return false;
        }
        String documentId = DocumentsContract.getTreeDocumentId(treeUri);
        int colon = documentId.indexOf(':');
        return colon > 0 && colon == documentId.length() - 1 && !documentId.equalsIgnoreCase("primary:");
    }

    /** Drops the last extension: "clip.part1.mp4" gives "clip.part1". */
    public static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }
}
