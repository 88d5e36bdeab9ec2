package com.branovex.onhdplayer.saxvideos;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branovex.onhdplayer.saxvideos.util.PlayerFIleUtilHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the device's media store and a removable card with its document tree (the
 * host's part), waiting, and finding views.
 */
public final class TestSupport {
    /** The card's root as the folder picker hands it back. */
    static final Uri CARD_TREE = Uri.parse("content://com.android.externalstorage.documents/tree/ABCD-1234%3A");
    /** Media store rows beside the files on storage, such as stale ones whose files are gone. */
    static final List<String> extraRows = new ArrayList<>();
    /** Length in ms of each video by file name; 65000 when not given. */
    static final Map<String, String> durations = new HashMap<>();

    private TestSupport() {
    }

    /** A real video file storage/folder/name, a few bytes long. */
    public static File video(String folder, String name) throws IOException {
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        return file;
    }

    /** Registers the media store, which lists the visible .mp4 files on storage and extraRows. */
    public static void registerMediaStore() {
        extraRows.clear();
        durations.clear();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
    }

    /** A provider whose clients only read, or call: what they never ask for answers nothing. */
    public abstract static class ReadProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static class MediaStoreProvider extends ReadProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> paths = new ArrayList<>(extraRows);
            collect(Environment.getExternalStorageDirectory(), paths);
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                File file = new File(path);
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.Video.Media.DATA: row[i] = path; break;
                        case MediaStore.Video.Media.TITLE: row[i] = PlayerFIleUtilHelper.stripExtension(file.getName()); break;
                        case MediaStore.Video.Media.DURATION: row[i] = durations.getOrDefault(file.getName(), "65000"); break;
                        default: row[i] = file.getParentFile().getName();
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        private static void collect(File dir, List<String> paths) {
            File[] files = dir.listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    if (file.isDirectory()) {
                        collect(file, paths);
                    } else if (!file.getName().startsWith(".") && file.getName().endsWith(".mp4")) {
                        paths.add(file.getPath());
                    }
                }
            }
        }
    }

    /**
     * A removable card at root beside the primary storage, as a device with a card reports its
     * volumes: the card's folder for app files is the second of getExternalFilesDirs.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class TwoVolumes extends ShadowContextImpl {
        static File root;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            File card = new File(root, "Android/data/com.branovex.onhdplayer.saxvideos/files");
            ShadowEnvironment.setExternalStorageRemovable(card, true);
            return new File[]{super.getExternalFilesDirs(type)[0], card};
        }
    }

    /**
     * The external storage documents provider for a card: the picked tree's documents are the
     * files under documents, which it lists, renames and deletes as DocumentFile asks.
     */
    public static class CardDocuments extends ReadProvider {
        private static final String ROOT = "ABCD-1234:";
        static File documents;

        /** Registers the provider over documents; the card's picked tree then reaches its files. */
        static void register(File documents) {
            CardDocuments.documents = documents;
            Robolectric.buildContentProvider(CardDocuments.class).create("com.android.externalstorage.documents");
        }

        private static File file(Uri uri) {
            return new File(documents, DocumentsContract.getDocumentId(uri).substring(ROOT.length()));
        }

        private static String id(File file) {
            return ROOT + documents.toPath().relativize(file.toPath());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            File file = file(uri);
            for (File each : uri.getPath().endsWith("/children") ? file.listFiles() : new File[]{file}) {
                cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id(each))
                        .add(Document.COLUMN_DISPLAY_NAME, each.getName())
                        .add(Document.COLUMN_MIME_TYPE, each.isDirectory() ? Document.MIME_TYPE_DIR : "video/mp4");
            }
            return cursor;
        }

        /** DocumentsContract's renameDocument and deleteDocument, each with the document's uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = extras.getParcelable("uri");
            Bundle out = new Bundle();
            if (method.equals("android:deleteDocument")) {
                file(uri).delete();
            } else if (method.equals("android:renameDocument")) {
                File to = new File(file(uri).getParent(), extras.getString(Document.COLUMN_DISPLAY_NAME));
                file(uri).renameTo(to);
                out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(uri, id(to)));
            }
            return out;
        }
    }

    /** In the app's hint dialog the user goes on to the picker, and picks the card's root there. */
    public static void grantCard(Activity activity) {
        latestDialog().findViewById(R.id.tv_sdcard_hint_yes).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(CARD_TREE));
        settle();
    }

    /** Runs the main thread, advancing its clock, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Lets the main thread run what is due, and a second more of its clock. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Each shown row of the list as "name detail", from the two text views of each row. */
    public static List<String> rows(RecyclerView list, int name, int detail) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(name)).getText() + " " + ((TextView) row.findViewById(detail)).getText());
        }
        return rows;
    }

    /** Taps a row's "more" control, then an action of the bottom sheet that opens under tag. */
    public static void openSheet(AppCompatActivity activity, View more, String tag, int action) {
        more.performClick();
        settle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        sheet.getView().findViewById(action).performClick();
        settle();
    }

    /** The first shown view under root of the given type, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a button of the latest dialog, such as DialogInterface.BUTTON_POSITIVE. */
    public static void tapDialogButton(int which) {
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getButton(which).performClick();
        settle();
    }

    /** Waits for a shown view with that text under root, such as a snackbar's, and returns it. */
    public static TextView awaitText(View root, String text) throws InterruptedException {
        waitFor(() -> withText(root, text) != null);
        return withText(root, text);
    }

    /** The shown view under root whose text is text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
