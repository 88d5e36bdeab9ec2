/*
 * Tests the PIN screen and the private list under Robolectric. The PIN is set over two visits, a
 * set screen and then a confirm screen; an existing PIN opens the list; and going back before
 * confirming drops the pending PIN. Hidden videos are made as dot-named files in Movies, plus
 * entries appended to the SessionManager's private list. The list is rebuilt with openList to show
 * that a change outlives the screen that made it. Unlock and delete are reached from a row's
 * bottom sheet and from action mode. The card case deletes through a document tree kept in a
 * temporary folder.
 */
package com.branovex.onhdplayer.saxvideos;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branovex.onhdplayer.saxvideos.classes.SessionManager;
import com.branovex.onhdplayer.saxvideos.db.PlayerDbModel;
import com.branovex.onhdplayer.saxvideos.playerfile.PlayerPlayer;
import com.branovex.onhdplayer.saxvideos.playerfile.PlayerPrivateFolder;
import com.branovex.onhdplayer.saxvideos.playerfile.PlayerPrivateList;
import com.branovex.onhdplayer.saxvideos.util.PlayerLockEditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.branovex.onhdplayer.saxvideos.TestSupport.awaitText;
import static com.branovex.onhdplayer.saxvideos.TestSupport.latestDialog;
import static com.branovex.onhdplayer.saxvideos.TestSupport.nextStarted;
import static com.branovex.onhdplayer.saxvideos.TestSupport.settle;
import static com.branovex.onhdplayer.saxvideos.TestSupport.tapDialogButton;
import static com.branovex.onhdplayer.saxvideos.TestSupport.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The PIN screen and the private list of hidden videos. */
@RunWith(RobolectricTestRunner.class)
public class PrivateFolderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SessionManager session = new SessionManager(app);
    /**
     * JUnit makes a new folder for each test and removes it afterwards. The card case keeps both
     * its card path and its document tree in it.
     */
    @Rule
    public final TemporaryFolder card = new TemporaryFolder();
    /**
     * The list screen that rows(), rowsView() and openSheet() read from; a test may point it back
     * at an earlier screen.
     */
    private PlayerPrivateList list;

    @Before
    public void setUp() {
        // The field is static, so a value left by one test would carry into the next; each test
        // starts from false.
        PlayerPrivateList.isSingle = false;
    }

    private PlayerPrivateFolder pinScreen() {
        return Robolectric.buildActivity(PlayerPrivateFolder.class).setup().get();
    }

    private static String prompt(PlayerPrivateFolder screen) {
        return ((TextView) screen.findViewById(R.id.tv_private)).getText().toString();
    }

    private static void type(PlayerPrivateFolder screen, String pin) {
        ((PlayerLockEditText) screen.findViewById(R.id.et_private_pin)).setText(pin);
    }

    /** A hidden video, as the app's hide leaves it: a dot-file in the private list. */
    private File hidden(String name, long duration) throws Exception {
        File file = video("Movies", "." + name);
        PlayerDbModel model = new PlayerDbModel();
        model.setName(file.getName());
        model.setVideo_path(file.getPath());
        model.setDuration(duration);
        // Read, append and write back, so earlier hidden entries are kept and the rows follow the
        // order of these calls.
        ArrayList<PlayerDbModel> hiddenList = session.getPrivateDataList();
        hiddenList.add(model);
        session.setPrivateDataList(hiddenList);
        return file;
    }

    private PlayerPrivateList openList() {
        // A new activity each time, so it loads the stored list afresh.
        list = Robolectric.buildActivity(PlayerPrivateList.class).setup().get();
        settle();
        return list;
    }

    private RecyclerView rowsView() {
        return list.findViewById(R.id.rv_PrivateVideoList);
    }

    private List<String> rows() {
        return TestSupport.rows(rowsView(), R.id.tv_row_videoList_name, R.id.tv_row_videoList_duration);
    }

    private void openSheet(int position, int action) {
        // Opens the row's more menu, shown as the sheet tagged "bottom_view_video_list", and taps
        // the given action in it.
        TestSupport.openSheet(list, rowsView().getChildAt(position).findViewById(R.id.img_row_more_videoList),
                "bottom_view_video_list", action);
    }

    @Test
    public void aNewPinIsSetAndConfirmed() throws Exception {
        PlayerPrivateFolder first = pinScreen();
        assertEquals("Set your PIN", prompt(first));
        // With no PIN stored, the first entry reopens the same activity as the confirm step and
        // closes this one.
        type(first, "1234");
        assertEquals(PlayerPrivateFolder.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(first.isFinishing());

        PlayerPrivateFolder confirm = pinScreen();
        assertEquals("Confirm your PIN", prompt(confirm));
        // A mismatch shows the error text, and the field is emptied once the queued work has run.
        type(confirm, "9999");
        awaitText(confirm.getWindow().getDecorView(), "WRONG PIN TRY AGAIN");
        settle();
        assertEquals("", ((TextView) confirm.findViewById(R.id.et_private_pin)).getText().toString());
        // A matching PIN stores it, shows the toast and opens the list.
        type(confirm, "1234");
        assertEquals("Your PIN is set", ShadowToast.getTextOfLatestToast());
        assertEquals(PlayerPrivateList.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("1234", session.getPinForPrivate());
        // Back from the list, the same screen takes the PIN.
        type(confirm, "1234");
        assertEquals(PlayerPrivateList.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theSetPinOpensTheListAndAWrongOneShowsTheError() {
        session.setPinForPrivate("4321");
        PlayerPrivateFolder screen = pinScreen();
        assertEquals("Please enter your PIN", prompt(screen));
        PlayerLockEditText field = screen.findViewById(R.id.et_private_pin);
        // Saved so the test can show that the red error colour is reset by the next edit.
        int normal = field.getCurrentTextColor();
        type(screen, "1111");
        // A wrong PIN turns the text red and empties the field; typing again restores the normal
        // colour.
        assertEquals(Color.RED, field.getCurrentTextColor());
        settle();
        assertEquals("", field.getText().toString());
        field.setText("4");
        assertEquals(normal, field.getCurrentTextColor());
        type(screen, "4321");
        assertEquals(PlayerPrivateList.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backDropsAPinThatWasNotConfirmed() {
        type(pinScreen(), "1234");
        PlayerPrivateFolder confirm = pinScreen();
        // Going back from the confirm step closes it, and the next visit asks to set a PIN again.
        confirm.findViewById(R.id.img_back_privateFolder).performClick();
        assertTrue(confirm.isFinishing());
        assertEquals("Set your PIN", prompt(pinScreen()));
    }

    @Test
    public void theListShowsTheHiddenVideosAndPlaysTheTappedOne() throws Exception {
        openList();
        list.findViewById(R.id.img_toolbar).performClick();
        File clip = hidden("clip.mp4", 125000);
        hidden("song.mp4", 65000);
        hidden("notes", 1000);
        openList();
        // Rows drop the leading dot and any extension. The durations read 125000 as "02:05" and
        // 1000 as "00:01".
        assertEquals(List.of("clip 02:05", "song 01:05", "notes 00:01"), rows());

        // Tapping row 1 sends the whole hidden list with position 1, still in stored order, with
        // clip first.
        rowsView().getChildAt(1).findViewById(R.id.cv_row_videoList).performClick();
        Intent play = nextStarted();
        assertEquals(PlayerPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("private_list", play.getStringExtra("FROM"));
        assertEquals(1, play.getIntExtra("video_position_private", -1));
        @SuppressWarnings("unchecked")
        ArrayList<PlayerDbModel> videos = (ArrayList<PlayerDbModel>) play.getSerializableExtra("video_list_private");
        assertEquals(clip.getPath(), videos.get(0).getVideo_path());

        // The toolbar tap switches to a grid. The choice survives a rebuilt list, whose rows
        // report view type 4.
        list.findViewById(R.id.img_toolbar).performClick();
        settle();
        assertTrue(rowsView().getLayoutManager() instanceof GridLayoutManager);
        openList();
        assertTrue(rowsView().getLayoutManager() instanceof GridLayoutManager);
        assertEquals(4, rowsView().getAdapter().getItemViewType(0));
    }

    @Test
    public void unlockingAVideoGivesItsNameBackAndActionModeThenActsOnTheCheckedOnesAlone() throws Exception {
        File clip = hidden("clip.mp4", 125000);
        File song = hidden("song.mp4", 1000);
        PlayerPrivateList first = openList();
        // Unlocking song from its sheet renames the file without the dot and leaves clip
        // untouched. The row goes both here and in a new list.
        openSheet(1, R.id.lv_unLockPrivate);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertFalse(song.exists());
        assertTrue(new File(song.getParent(), "song.mp4").exists());
        assertTrue(clip.exists());
        assertEquals(List.of("clip 02:05"), rows());
        openList();
        assertEquals(List.of("clip 02:05"), rows());

        // Back on the first screen, which unlocked song: action mode deletes the checked clip alone.
        list = first;
        // A long press starts action mode; only row 0 (clip) is then checked, and it alone is
        // deleted.
        rowsView().getChildAt(0).findViewById(R.id.cv_row_videoList).performLongClick();
        settle();
        rowsView().getChildAt(0).findViewById(R.id.ckb_row_videoList).performClick();
        list.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(clip.exists());
        // The dialog is dismissed once the delete is done.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void deletingAVideoRemovesItsFile() throws Exception {
        File clip = hidden("clip.mp4", 1000);
        File song = hidden("song.mp4", 1000);
        openList();
        // Deleting from the sheet removes only song's file and its row, and the change persists in
        // a new list.
        openSheet(1, R.id.lv_deletePrivate);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertFalse(song.exists());
        assertTrue(clip.exists());
        assertEquals(List.of("clip 00:01"), rows());
        openList();
        assertEquals(List.of("clip 00:01"), rows());
    }

    @Test
    public void aCardVideoIsDeletedOnceTheCardIsGranted() throws Exception {
        // The card's files can't be deleted through java.io; its document tree holds them.
        TestSupport.CardDocuments.register(card.newFolder("documents"));
        // The card path itself is never created; only its mirror under the document tree exists.
        File onCard = new File(new File(card.getRoot(), "card/Movies"), ".y.mp4");
        File document = new File(card.getRoot(), "documents/card/Movies/.y.mp4");
        document.getParentFile().mkdirs();
        document.createNewFile();
        ArrayList<PlayerDbModel> hiddenList = session.getPrivateDataList();
        PlayerDbModel model = new PlayerDbModel();
        model.setName(onCard.getName());
        model.setVideo_path(onCard.getPath());
        model.setDuration(1000);
        hiddenList.add(model);
        session.setPrivateDataList(hiddenList);
        // Added after the card entry, so the rows read y first and then clip.
        hidden("clip.mp4", 1000);
        openList();
        assertEquals(List.of("y 00:01", "clip 00:01"), rows());

        openSheet(0, R.id.lv_deletePrivate);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The delete waits for the card grant, then removes the document and the entry, leaving
        // one hidden video.
        TestSupport.grantCard(list);
        assertFalse(document.exists());
        assertEquals(List.of("clip 00:01"), rows());
        assertEquals(1, session.getPrivateDataList().size());
    }

    @Test
    public void actionModeDeletesAndUnlocksTheCheckedVideos() throws Exception {
        File a = hidden("a.mp4", 1000);
        File b = hidden("b.mp4", 1000);
        File c = hidden("c.mp4", 1000);
        openList();
        // The select menu item shows the action-mode toolbar without a long press.
        list.onMenuItemClick(new RoboMenuItem(R.id.action_list_select));
        settle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_toolBarVideoList_actionMode).getVisibility());
        rowsView().getChildAt(0).findViewById(R.id.ckb_row_videoList).performClick();
        rowsView().getChildAt(2).findViewById(R.id.ckb_row_videoList).performClick();
        // The count text is checked exactly as shown, with two spaces.
        assertEquals("2  items selected", ((TextView) list.findViewById(R.id.tv_tbSelected)).getText().toString());
        list.findViewById(R.id.img_tbVideoList_actionDelete).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.exists());
        assertFalse(c.exists());
        // Action mode ends after the delete, and b, which was not checked, is kept.
        assertEquals(View.GONE, list.findViewById(R.id.rl_toolBarVideoList_actionMode).getVisibility());

        openList();
        list.onMenuItemClick(new RoboMenuItem(R.id.action_list_select));
        settle();
        rowsView().getChildAt(0).findViewById(R.id.ckb_row_videoList).performClick();
        // This toolbar button unlocks the checked video: b gets its name back, and the private
        // list becomes empty.
        list.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(b.getParent(), "b.mp4").exists());
        assertTrue(session.getPrivateDataList().isEmpty());
    }

    @Test
    public void afterACancelledRowUnlockTheToolbarUnlocksTheCheckedOneAndATapPlaysTheShownRow() throws Exception {
        File d = hidden("d.mp4", 1000);
        hidden("e.mp4", 1000);
        File f = hidden("f.mp4", 1000);
        openList();
        openSheet(0, R.id.lv_unLockPrivate);
        // The unlock is cancelled on row 0 (d), so the later toolbar unlock must act on the
        // checked row 1 (e) alone.
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        list.onMenuItemClick(new RoboMenuItem(R.id.action_list_select));
        settle();
        rowsView().getChildAt(1).findViewById(R.id.ckb_row_videoList).performClick();
        list.findViewById(R.id.img_tbVideoList_hideMultiple).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(d.exists());
        assertEquals(List.of("d 00:01", "f 00:01"), rows());

        // After e is removed, row 1 shows f. The play intent's list, at its position, must give
        // f's path too.
        rowsView().getChildAt(1).findViewById(R.id.cv_row_videoList).performClick();
        Intent play = nextStarted();
        @SuppressWarnings("unchecked")
        ArrayList<PlayerDbModel> videos = (ArrayList<PlayerDbModel>) play.getSerializableExtra("video_list_private");
        assertEquals(f.getPath(), videos.get(play.getIntExtra("video_position_private", -1)).getVideo_path());
    }
}
