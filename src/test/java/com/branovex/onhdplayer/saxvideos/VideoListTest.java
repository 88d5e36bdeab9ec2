/*
 * Runs the folder video screen, PlayerVideoList, over real files in Robolectric's external
 * storage, which TestSupport's media store provider lists to the app. setUp writes Movies/Beach
 * Day.mp4, Movies/city.mp4 and Clips/other.mp4, each four bytes long, gives Beach Day a 125000 ms
 * length, and clears FileProvider's root cache. open() then starts the screen for the Movies
 * folder, so other.mp4 never shows. Tests act through row taps, the row sheet, dialogs and action
 * mode, then check the files on disk, the rows shown and what SessionManager keeps, such as the
 * grid choice and the private list. Calling open() again builds a new screen, which shows what
 * survived.
 */
package com.branovex.onhdplayer.saxvideos;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovex.onhdplayer.saxvideos.classes.SessionManager;
import com.branovex.onhdplayer.saxvideos.db.PlayerDbModel;
import com.branovex.onhdplayer.saxvideos.playerfile.PlayerPlayer;
import com.branovex.onhdplayer.saxvideos.playerfile.PlayerVideoList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

/** A folder's video list: rows, list or grid, playing, the row sheet and action mode. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TemporaryFolder card = new TemporaryFolder();
    private PlayerVideoList screen;
    private File beach, city;

    @Before
    public void setUp() throws Exception {
        // Clears extraRows and durations, which are static and would otherwise carry rows and
        // lengths into this test.
        TestSupport.registerMediaStore();
        // Storage permissions are granted up front so the screen reads the list instead of asking
        // for access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        beach = video("Movies", "Beach Day.mp4");
        city = video("Movies", "city.mp4");
        video("Clips", "other.mp4");
        // 125000 ms shows as 02:05; videos without an entry get 65000 ms, shown as 01:05.
        TestSupport.durations.put("Beach Day.mp4", "125000");
        // FileProvider keeps each authority's roots for the process; each test has new storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private PlayerVideoList open() {
        // FROM main_page with mName Movies limits the list to the Movies folder, so other.mp4 is
        // left out.
        Intent intent = new Intent(app, PlayerVideoList.class).putExtra("FROM", "main_page").putExtra("mName", "Movies");
        screen = Robolectric.buildActivity(PlayerVideoList.class, intent).setup().get();
        // settle lets the list load and lay out before rows are read.
        settle();
        return screen;
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.rv_videoList);
    }

    private View row(int position) {
        return list().getChildAt(position);
    }

    /**
     * Each row reads as name and length, for example "Beach Day 02:05": the name is the media
     * store title with its extension stripped.
     */
    private List<String> rows() {
        return TestSupport.rows(list(), R.id.tv_row_videoList_name, R.id.tv_row_videoList_duration);
    }

    private void openSheet(int position, int action) {
        TestSupport.openSheet(screen, row(position).findViewById(R.id.img_row_more_videoList), "bottom_view_video_list", action);
    }

    /**
     * Selection mode is entered by calling the menu handler directly, then each row's checkbox is
     * tapped. Positions index the laid-out children, which match adapter positions only while
     * every row fits on screen.
     */
    private void check(int... positions) {
        screen.onMenuItemClick(new RoboMenuItem(R.id.action_list_select));
        settle();
        for (int position : positions) {
            row(position).findViewById(R.id.ckb_row_videoList).performClick();
        }
    }

    @Test
    public void rowsShowTheNameAndLengthAndATapPlaysTheVideo() {
        open();
        assertEquals(List.of("Beach Day 02:05", "city 01:05"), rows());

        row(1).performClick();
        Intent play = nextStarted();
        assertEquals(PlayerPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("videoList", play.getStringExtra("FROM"));
        // The tapped position travels with the whole serialized list, so the player can index into
        // it: position 1 is city.
        assertEquals(1, play.getIntExtra("video_position", -1));
        @SuppressWarnings("unchecked")
        ArrayList<PlayerDbModel> videos = (ArrayList<PlayerDbModel>) play.getSerializableExtra("video_list");
        assertEquals(city.getPath(), videos.get(1).getVideo_path());
    }

    @Test
    public void theListOrGridChoiceIsKeptForTheNextVisit() {
        open();
        screen.findViewById(R.id.img_toolbar).performClick();
        settle();
        assertTrue(list().getLayoutManager() instanceof GridLayoutManager);
        // The choice is saved at once as 1 for grid and 0 for list.
        assertEquals(1, new SessionManager(app).getIsGridView());

        // A second open builds a new screen, which must read the saved 1 and start as a grid.
        open();
        assertTrue(list().getLayoutManager() instanceof GridLayoutManager);
        assertEquals(4, list().getAdapter().getItemViewType(0));
        screen.findViewById(R.id.img_toolbar).performClick();
        settle();
        assertFalse(list().getLayoutManager() instanceof GridLayoutManager);
        assertEquals(0, new SessionManager(app).getIsGridView());
    }

    @Test
    public void rowSheetHidesAVideoIntoThePrivateList() {
        open();
        openSheet(0, R.id.lv_hide_bottom_main);
        // Confirming renames the file in place with a leading dot, which the media store provider
        // skips, and records it in the private list.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle();

        assertFalse(beach.exists());
        File hidden = new File(beach.getParent(), ".Beach Day.mp4");
        assertTrue(hidden.exists());
        ArrayList<PlayerDbModel> hiddenList = new SessionManager(app).getPrivateDataList();
        assertEquals(hidden.getPath(), hiddenList.get(0).getVideo_path());
        // The private entry keeps the media store length, 125000, not the default.
        assertEquals(125000, hiddenList.get(0).getDuration());
        assertEquals(List.of("city 01:05"), rows());
        // After the hide only city remains, so row 0 must map to city's entry in the rebuilt list
        // rather than to the hidden video.
        row(0).performClick();
        Intent play = nextStarted();
        @SuppressWarnings("unchecked")
        ArrayList<PlayerDbModel> videos = (ArrayList<PlayerDbModel>) play.getSerializableExtra("video_list");
        assertEquals(city.getPath(), videos.get(play.getIntExtra("video_position", -1)).getVideo_path());
    }

    @Test
    public void rowSheetShowsPropertiesRenamesAndShares() {
        open();
        openSheet(1, R.id.lv_properties_main);
        View properties = latestDialog().getWindow().getDecorView();
        assertNotNull(withText(properties, "city.mp4"));
        assertNotNull(withText(properties, city.getAbsolutePath()));
        // video() writes four bytes, so the properties dialog shows 4 B.
        assertNotNull(withText(properties, "4 B"));

        openSheet(1, R.id.lv_bottomSheet_rename);
        EditText name = TestSupport.first(latestDialog().getWindow().getDecorView(), EditText.class);
        // The rename box starts with the name without its extension, and the .mp4 extension is
        // kept on rename.
        assertEquals("city", name.getText().toString());
        name.setText("town");
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertTrue(new File(city.getParent(), "town.mp4").exists());
        assertEquals(List.of("Beach Day 02:05", "town 01:05"), rows());

        openSheet(0, R.id.lv_share_vList);
        Intent share = nextStarted();
        // Even a single video is shared with ACTION_SEND_MULTIPLE and a content uri from the app's
        // FileProvider.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("content", streams.get(0).getScheme());
        assertEquals("com.branovex.onhdplayer.saxvideos.freeplayer.provider", streams.get(0).getAuthority());
        // Either the encoded or the plain form of the space in the path is accepted.
        assertTrue(streams.get(0).getPath().endsWith("/Movies/Beach%20Day.mp4") || streams.get(0).getPath().endsWith("/Movies/Beach Day.mp4"));

        // The list was built again after the rename: a tap plays the row it is on.
        row(1).performClick();
        Intent play = nextStarted();
        @SuppressWarnings("unchecked")
        ArrayList<PlayerDbModel> videos = (ArrayList<PlayerDbModel>) play.getSerializableExtra("video_list");
        assertEquals(new File(city.getParent(), "town.mp4").getPath(), videos.get(play.getIntExtra("video_position", -1)).getVideo_path());
    }

    @Test
    public void checksSurviveARebindAndTheToolbarHidesTheCheckedVideoAfterACancelledRowSheet() throws Exception {
        // trailer has no .mp4 extension, so the provider's folder scan skips it; it appears only
        // through extraRows, which are listed before the scanned files.
        File trailer = video("Movies", "trailer");
        TestSupport.extraRows.add(trailer.getPath());
        open();
        assertEquals(List.of("trailer 01:05", "Beach Day 02:05", "city 01:05"), rows());

        // The sheet is opened for Beach Day and cancelled, then city alone is checked. The toolbar
        // must hide city, not the row of the cancelled sheet.
        openSheet(1, R.id.lv_hide_bottom_main);
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        check(2);
        // A long click rebinds the rows; city's checkbox must still be checked afterwards.
        row(0).findViewById(R.id.cv_row_videoList).performLongClick();
        settle();
        assertTrue(((CheckBox) row(2).findViewById(R.id.ckb_row_videoList)).isChecked());
        screen.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(beach.exists());
        assertTrue(new File(city.getParent(), ".city.mp4").exists());
    }

    @Test
    @Config(shadows = TestSupport.TwoVolumes.class)
    public void aCardVideoIsHiddenOnceTheCardIsGranted() throws Exception {
        // TwoVolumes makes the card's app folder the second of getExternalFilesDirs and marks it
        // removable, so x.mp4 counts as a card file.
        TestSupport.TwoVolumes.root = card.getRoot();
        TestSupport.CardDocuments.register(card.getRoot());
        File onCard = new File(card.newFolder("Movies"), "x.mp4");
        onCard.createNewFile();
        // The card lies outside external storage, so x.mp4 reaches the list only through
        // extraRows.
        TestSupport.extraRows.add(onCard.getPath());
        open();
        assertEquals(List.of("x 01:05", "Beach Day 02:05", "city 01:05"), rows());

        openSheet(0, R.id.lv_hide_bottom_main);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Hiding a card file first asks for the card; grantCard confirms the hint dialog and
        // returns the card's tree, after which the rename goes through the documents provider.
        TestSupport.grantCard(screen);
        assertTrue(new File(onCard.getParent(), ".x.mp4").exists());
        assertEquals(".x.mp4", new SessionManager(app).getPrivateDataList().get(0).getName());
        assertEquals(List.of("Beach Day 02:05", "city 01:05"), rows());
        // Walking the tree after a restart needs read access as well.
        assertTrue(app.getContentResolver().getPersistedUriPermissions().get(0).isReadPermission());
    }

    @Test
    public void actionModeActsOnTheCheckedVideos() throws Exception {
        video("Movies", "zoo.mp4");
        open();
        // With zoo added the rows are Beach Day, city and zoo, so positions 0 and 2 check Beach
        // Day and zoo.
        check(0, 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_toolBarVideoList_actionMode).getVisibility());
        assertEquals("2  items selected", ((TextView) screen.findViewById(R.id.tv_tbSelected)).getText().toString());

        screen.onMenuItemClick(new RoboMenuItem(R.id.action_list_action_properties));
        View properties = latestDialog().getWindow().getDecorView();
        assertNotNull(withText(properties, "2"));
        // The properties dialog shows the count, 2, and the total size, 4 B plus 4 B, which is 8
        // B.
        assertNotNull(withText(properties, "8 B"));
        screen.onMenuItemClick(new RoboMenuItem(R.id.action_list_action_share));
        assertEquals(2, nextStarted().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Sharing twice gives both videos again, so a share leaves the selection in place.
        screen.onMenuItemClick(new RoboMenuItem(R.id.action_list_action_share));
        assertEquals(2, nextStarted().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        screen.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(beach.exists());
        assertFalse(new File(beach.getParent(), "zoo.mp4").exists());
        // Deleting ends action mode and hides its toolbar.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_toolBarVideoList_actionMode).getVisibility());

        // A new screen after the delete lists only city and zoo, so position 0 is city.
        open();
        check(0);
        screen.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(city.getParent(), ".city.mp4").exists());
        // Exactly one video has been hidden in this test, so the private list holds one entry.
        assertEquals(1, new SessionManager(app).getPrivateDataList().size());
    }
}
