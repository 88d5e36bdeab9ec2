package com.branovex.onhdplayer.saxvideos;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branovex.onhdplayer.saxvideos.classes.SessionManager;
import com.branovex.onhdplayer.saxvideos.db.PlayerDbModel;
import com.branovex.onhdplayer.saxvideos.playerfile.MainActivity;
import com.branovex.onhdplayer.saxvideos.playerfile.PlayerNotificationService;
import com.branovex.onhdplayer.saxvideos.playerfile.PlayerPlayer;
import com.branovex.onhdplayer.saxvideos.playerfile.PlayerVideoList;
import com.branovex.onhdplayer.saxvideos.util.PlayerFIleUtilHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.branovex.onhdplayer.saxvideos.TestSupport.awaitText;
import static com.branovex.onhdplayer.saxvideos.TestSupport.first;
import static com.branovex.onhdplayer.saxvideos.TestSupport.latestDialog;
import static com.branovex.onhdplayer.saxvideos.TestSupport.nextStarted;
import static com.branovex.onhdplayer.saxvideos.TestSupport.settle;
import static com.branovex.onhdplayer.saxvideos.TestSupport.tapDialogButton;
import static com.branovex.onhdplayer.saxvideos.TestSupport.video;
import static com.branovex.onhdplayer.saxvideos.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The folder screen: folders, search, the folder sheet, action mode, settings, notification access. */
@RunWith(RobolectricTestRunner.class)
public class FoldersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity screen;

    @Before
    public void setUp() {
        TestSupport.registerMediaStore();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private MainActivity open() {
        screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return screen;
    }

    private RecyclerView folders() {
        return screen.findViewById(R.id.rv_main);
    }

    private List<String> rows() {
        return TestSupport.rows(folders(), R.id.tv_row_main, R.id.tv_row_main_videoCount);
    }

    private void openSheet(int row, int action) {
        TestSupport.openSheet(screen, folders().getChildAt(row).findViewById(R.id.img_row_more), "exampleBottomSheet", action);
    }

    private static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    @Test
    public void foldersAreGroupedWithTheirCountsAndOpenTheirVideoList() throws Exception {
        video("Clips", "c.mp4");
        video("Movies", "a.mp4");
        video("Movies", "b.mp4");
        TestSupport.extraRows.add(storage("Gone/x.mp4").getPath());
        open();
        assertEquals(List.of("Clips 1", "Movies 2"), rows());

        video("Clips", "d.mp4");
        SwipeRefreshLayout refresh = screen.findViewById(R.id.srl_main);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        settle();
        assertEquals(List.of("Clips 2", "Movies 2"), rows());

        folders().getChildAt(1).findViewById(R.id.cv_roe_main).performClick();
        Intent list = nextStarted();
        assertEquals(PlayerVideoList.class.getName(), list.getComponent().getClassName());
        assertEquals("Movies", list.getStringExtra("mName"));
    }

    @Test
    public void grantingStoragePermissionAtTheFirstStartShowsTheFoldersAndTheResumeBar() throws Exception {
        File trailer = video("Movies", "trailer");
        TestSupport.extraRows.add(trailer.getPath());
        new SessionManager(app).setVideoNameForResume(trailer.getPath());
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals(List.of("Movies 1"), rows());
        assertEquals("trailer", ((TextView) screen.findViewById(R.id.tv_videoTitle_main)).getText().toString());

        screen.refresh();
        settle();
        assertEquals("trailer", ((TextView) screen.findViewById(R.id.tv_videoTitle_main)).getText().toString());
    }

    @Test
    public void withoutVideosNoVideoShows() {
        open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_main_noVideo).getVisibility());
        assertNotNull(withText(screen.getWindow().getDecorView(), "No video found"));
    }

    @Test
    public void searchFiltersTheVideosByTitleAndOpensTheTappedOne() throws Exception {
        File beach = video("Movies", "Beach Day.mp4");
        video("Movies", "city.mp4");
        video("Clips", "beachball.mp4");
        open();
        screen.findViewById(R.id.img_tbMain_OpenSearch).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_tbMainSearch).getVisibility());
        shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.et_tbMainSearch));
        ((EditText) screen.findViewById(R.id.et_tbMainSearch)).setText("BEACH d");
        settle();
        RecyclerView results = screen.findViewById(R.id.rv_search_main);
        assertEquals(1, results.getAdapter().getItemCount());
        ((EditText) screen.findViewById(R.id.et_tbMainSearch)).setText("beach");
        settle();
        assertEquals(2, results.getAdapter().getItemCount());

        results.getChildAt(1).performClick();
        Intent play = nextStarted();
        assertEquals(PlayerPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("main_search", play.getStringExtra("FROM"));
        assertEquals(beach.getPath(), play.getStringExtra("video_url_search"));

        screen.findViewById(R.id.img_tbMainSearch_back).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.rl_tbMainSearch).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, folders().getVisibility());
    }

    @Test
    public void folderSheetHidesAFolderIntoThePrivateList() throws Exception {
        File a = video("Movies", "a.mp4");
        video("Clips", "c.mp4");
        open();
        openSheet(1, R.id.lv_hide_bottom_main);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertFalse(a.exists());
        assertTrue(new File(a.getParent(), ".a.mp4").exists());
        ArrayList<PlayerDbModel> hidden = new SessionManager(app).getPrivateDataList();
        assertEquals(1, hidden.size());
        assertEquals(new File(a.getParent(), ".a.mp4").getPath(), hidden.get(0).getVideo_path());
        assertEquals(65000, hidden.get(0).getDuration());
        assertEquals(List.of("Clips 1"), rows());
    }

    @Test
    public void folderSheetRenamesAndDeletesFolders() throws Exception {
        video("Clips", "c.mp4");
        video("Movies", "a.mp4");
        open();
        openSheet(1, R.id.lv_bottomSheet_rename);
        first(latestDialog().getWindow().getDecorView(), EditText.class).setText("Films");
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertTrue(storage("Films/a.mp4").exists());
        assertEquals(List.of("Clips 1", "Films 1"), rows());

        openSheet(0, R.id.lv_share_vList);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(storage("Clips/c.mp4").exists());
        assertEquals(List.of("Films 1"), rows());
    }

    @Test
    public void actionModeDeletesAndHidesTheCheckedFolders() throws Exception {
        video("Clips", "c.mp4");
        video("Movies", "a.mp4");
        video("Shows", "s.mp4");
        open();
        folders().getChildAt(0).findViewById(R.id.cv_roe_main).performLongClick();
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_tbMain_actionMode).getVisibility());
        folders().getChildAt(0).findViewById(R.id.ckb_row_main).performClick();
        folders().getChildAt(2).findViewById(R.id.ckb_row_main).performClick();
        assertEquals("2  items selected", ((TextView) screen.findViewById(R.id.tv_tbMainSelected)).getText().toString());
        folders().getChildAt(1).findViewById(R.id.cv_roe_main).performLongClick();
        settle();
        assertTrue(((CheckBox) folders().getChildAt(2).findViewById(R.id.ckb_row_main)).isChecked());
        screen.findViewById(R.id.img_tbMain_actionDelete).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(storage("Clips/c.mp4").exists());
        assertFalse(storage("Shows/s.mp4").exists());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_tbMain_actionMode).getVisibility());
        assertEquals(List.of("Movies 1"), rows());

        screen.findViewById(R.id.img_toolbar_main).performClick();
        screen.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_main_));
        settle();
        folders().getChildAt(0).findViewById(R.id.ckb_row_main).performClick();
        screen.findViewById(R.id.img_tbMain_hideMultiple).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(storage("Movies/.a.mp4").exists());
        assertEquals(1, new SessionManager(app).getPrivateDataList().size());

        screen.findViewById(R.id.img_toolbar_main).performClick();
        screen.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_main_));
        screen.findViewById(R.id.img_tbMainAction_Close).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_tbMain).getVisibility());
    }

    @Test
    public void settingsSaveEachChoice() throws Exception {
        open();
        screen.findViewById(R.id.img_toolbar_main).performClick();
        screen.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_main_settings));
        settle();
        ListView settings = screen.findViewById(R.id.lv_setting);
        assertEquals(4, settings.getAdapter().getCount());
        SessionManager session = new SessionManager(app);

        settings.performItemClick(settings.getChildAt(0), 0, 0);
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("start", session.getDefault());

        settings.performItemClick(settings.getChildAt(1), 1, 1);
        settle();
        withText(latestDialog().getWindow().getDecorView(), "Automatic").performClick();
        settle();
        assertEquals("automatic", session.getOrientation());
        awaitText(screen.getWindow().getDecorView(), "Automatic orientation selected");

        settings.performItemClick(settings.getChildAt(2), 2, 2);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(session.getIsRememberBrightness());
        awaitText(screen.getWindow().getDecorView(), "Setting saved");

        settings.performItemClick(settings.getChildAt(3), 3, 3);
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(session.getIsPlayNext());
    }

    @Test
    public void notificationAccessIsAskedForOrTheListenerStarted() {
        open();
        assertTrue(latestDialog().isShowing());
        latestDialog().findViewById(R.id.btn_notification_alert_allow).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextStarted().getAction());

        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + PlayerNotificationService.class.getName());
        shadowOf(app).clearStartedServices();
        open();
        assertEquals(PlayerNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void onlyTheRootOfARemovableVolumeIsAProperSdFolder() {
        PlayerFIleUtilHelper helper = new PlayerFIleUtilHelper();
        String tree = "content://com.android.externalstorage.documents/tree/";
        assertTrue(helper.isProperSdFolder(Uri.parse(tree + "1A2B-3C4D%3A")));
        assertFalse(helper.isProperSdFolder(Uri.parse(tree + "primary%3A")));
        assertFalse(helper.isProperSdFolder(Uri.parse(tree + "1A2B-3C4D%3AMovies")));
        assertFalse(helper.isProperSdFolder(Uri.parse("content://com.android.providers.downloads.documents/tree/downloads")));
    }
}
