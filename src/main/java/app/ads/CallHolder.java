/*
 * Shares the live call as a static field and maps a kind name to its file in the app's files
 * directory.
 */
package app.ads;

import android.content.Context;
import android.telecom.Call;

import contacts.ContactLookup;

import java.io.File;

/**
 * The current call, and the one place that names the stored call-background files.
 */
public class CallHolder {

    /**
     * Set by CallService while a call is in progress, null otherwise.
     */
    public static Call call;

    /**
     * The stored file of this kind ("image", "answer", "decline"). Nothing stores per-contact
     * files, so every caller, known or not, gets the same file.
     */
    public static File getCachedFile(Context context, ContactLookup.ContactInfo info, String kind) {
        // Builds the path only, and does not create the file; for example "answer" gives
        // call_answer under getFilesDir().
        return new File(context.getFilesDir(), "call_" + kind);
    }
}
