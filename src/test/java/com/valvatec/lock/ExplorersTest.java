/*
 * Runs the hide and restore screens end to end under Robolectric, with FakeMedia answering queries
 * and deletes for the "media" authority out of a static row list. Each test writes real files
 * under the browser's storage root and opens screens through start, which records every controller
 * so destroyScreens can end them after the test. processFirstItem connects one HandleFileService
 * instance to the screen's bind, then runs the intent the screen started directly on the test
 * thread, so a test sees the moved files as soon as it returns. setUp must reset the database
 * singleton, the media rows and the folder cache before any screen is built, because all three are
 * shared statics.
 */
package com.valvatec.lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.AbsListView;

import com.valvatec.data.media.MediaCore;
import com.valvatec.lock.io.FileDBHelper;
import com.valvatec.lock.meta.MCommonFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The explorers in com.valvatec.lock hide and restore through HandleFileService, into the vault the screens of views.activities use. */
@RunWith(RobolectricTestRunner.class)
public class ExplorersTest {

    /** The device's media store: rows of _id, bucket_id, bucket_display_name, _data, _display_name. */
    public static class FakeMedia extends ContentProvider {
        /**
         * Shared by every provider instance and by the tests; setUp clears it, and each row holds
         * its values in the order of columns.
         */
        static final List<Object[]> rows = new ArrayList<Object[]>();
        /**
         * Maps a requested column name to its index in a row, so a projection may only use these
         * five names; an unknown name gives index -1 and the row lookup throws.
         */
        static final String[] columns = {"_id", "bucket_id", "bucket_display_name", "_data", "_display_name"};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns follow the caller's projection order, not the stored row order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                // Only URIs with "/images/" in the path return rows. The selection text itself is
                // never parsed: any non-null selection compares args[0] with the stored bucket_id,
                // so the row {7L, "42", ...} matches args {"42"} only because both are Strings.
                if (uri.getPath().contains("/images/") && (selection == null || row[1].equals(args[0]))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // For example, the projection {"_data"} looks up index 3 and copies the
                        // row's file path.
                        values[i] = row[Arrays.asList(columns).indexOf(projection[i])];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Every run of digits in the selection is taken as an id and the uri is ignored, so
            // "_id IN (1,2)" removes the rows with ids 1 and 2.
            Matcher ids = Pattern.compile("\\d+").matcher(selection);
            int n = 0;
            while (ids.find()) {
                // Walks backwards so that removing a row does not shift the next unchecked row
                // into the index just visited.
                for (int i = rows.size() - 1; i >= 0; i--) {
                    // The id is boxed as a Long, so only rows whose first value is a Long such as
                    // 7L can match; an Integer 7 would never be removed.
                    if (rows.get(i)[0].equals(Long.parseLong(ids.group()))) {
                        rows.remove(i);
                        n++;
                    }
                }
            }
            // A repeated id counts once, because by its second occurrence the matching row is
            // already gone.
            return n;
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
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    File root;
    /**
     * Static so the start helper can record controllers; cleared after each test once they have
     * been ended.
     */
    static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    /** Pending clicks' debounce resets run, and the screens end, so none outlives its test. */
    @After
    public void destroyScreens() {
        // Idling first runs pending callbacks, such as click debounce resets, while the screens
        // still exist.
        ShadowLooper.idleMainLooper();
        for (ActivityController<?> controller : started) {
            try {
                // Pause, stop and destroy must run in this order to walk each screen back through
                // its lifecycle.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that finished itself is already gone
            }
        }
        started.clear();
        // Runs anything the destroy calls posted, so it does not leak into the next test.
        ShadowLooper.idleMainLooper();
    }

    @Before
    public void setUp() throws Exception {
        // The file browser's start and the vault's database path are fixed when first used, maybe by
        // another test class: the device's storage is kept at the browser's start, and each test begins
        // with neither files there nor folders in the vault's database.
        root = MCommonFile.storageRoot;
        root.mkdirs();
        // Only top-level entries whose names start with a dot survive between tests.
        for (File f : root.listFiles()) if (!f.getName().startsWith(".")) MediaVaultTest.delete(f);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // The helper keeps a static instance; it is closed before being nulled so its open
        // connection is not left on the file deleted next, and the next getInstance builds a new
        // one.
        Field instance = FileDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) ((FileDBHelper) instance.get(null)).close();
        instance.set(null, null);
        new File(FileDBHelper.dbPath).delete();
        new File(HandleFileService.lockDir).mkdirs(); // the service's lock file goes there
        MediaCore.prepareStorage(RuntimeEnvironment.getApplication());
        FakeMedia.rows.clear();
        com.valvatec.lock.meta.MNormalFolder.clearFolders();
        // Registered after the rows are cleared, so no screen can query rows left over from an
        // earlier test.
        Robolectric.setupContentProvider(FakeMedia.class, "media");
    }

    /**
     * Paths are relative to the storage root; missing parent folders are created first, so
     * "Docs/Notes.txt" creates Docs as well.
     */
    File write(String path, byte[] bytes) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    /** Runs the main looper until the condition holds (loads run on the loader thread). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds with a 10 ms sleep, about five seconds in all. The condition is checked
        // after each idle, so results the loader thread posted to the main looper are delivered
        // before the check.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Taps the list row whose name shows text. */
    static void tap(AbsListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row is built for each position with no view to reuse, so the text read is
            // what the adapter binds, whether or not the row is laid out on screen; rows without a
            // name view are skipped.
            android.widget.TextView name = (android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name);
            if (name != null && text.equals(name.getText().toString())) {
                // No row view is passed; the position doubles as the id.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static void waitForCount(final AbsListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter can still be null before the first load has finished.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    /**
     * Edit mode, select the first item, run the action: the screen binds HandleFileService and
     * starts it; the service runs here, reporting to the screen through its Messenger.
     */
    static void processFirstItem(Activity screen) {
        // The order matters: edit mode comes first so that the item click selects the item instead
        // of opening it.
        screen.findViewById(R.id.edit_mode).performClick();
        idle();
        ((AbsListView) screen.findViewById(R.id.abs_list)).performItemClick(null, 0, 0);
        idle();
        HandleFileService service = Robolectric.buildService(HandleFileService.class).create().get();
        // The binder must be registered before the action click, because that click is what binds
        // and starts the service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(screen, HandleFileService.class), service.onBind(null));
        // Clears earlier start requests, so the next started service read below is the one this
        // click made.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        screen.findViewById(R.id.encrypt).performClick();
        idle();
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HandleFileService.class.getName(), work.getComponent().getClassName());
        // Runs the work on the test thread; the idle after it delivers the service's Messenger
        // replies to the screen.
        service.onHandleIntent(work);
        idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup carries the screen through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** ExploreCommonFile hides a picked file; ExploreCommonFolder lists it; ExploreCommonSingleFolder restores it. */
    @Test
    public void hideFileThenRestoreSameBytes() throws Exception {
        byte[] bytes = "secret notes".getBytes("UTF-8");
        File file = write("Docs/Notes.txt", bytes);

        ExploreCommonFile browser = start(ExploreCommonFile.class, new Intent().putExtra("normal", true));
        AbsListView list = (AbsListView) browser.findViewById(R.id.abs_list);
        tap(list, "Docs");
        // After descending into Docs the browser lists only Notes.txt.
        assertEquals(1, list.getAdapter().getCount());
        processFirstItem(browser);
        assertFalse(file.exists());
        // The bottom action bar hides once the work has finished.
        assertEquals(android.view.View.GONE, browser.findViewById(R.id.bottom_action_bar).getVisibility());

        ExploreCommonFolder vault = start(ExploreCommonFolder.class, null);
        AbsListView folders = (AbsListView) vault.findViewById(R.id.abs_list);
        waitForCount(folders, 1);
        tap(folders, "Docs");
        // Tapping a vault folder starts a screen for a result; its intent is reused to start that
        // screen here.
        Intent open = shadowOf(vault).getNextStartedActivityForResult().intent;

        ExploreCommonSingleFolder single = start(ExploreCommonSingleFolder.class, open);
        AbsListView files = (AbsListView) single.findViewById(R.id.abs_list);
        waitForCount(files, 1);
        processFirstItem(single);
        assertTrue(file.exists());
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        // After the only file is restored, no folder entries of type 2 remain.
        Map folder = FileDBHelper.FolderEntry.queryByType(FileDBHelper.getInstance(single).getReadableDatabase(), (byte) 2);
        assertTrue(folder.isEmpty());
    }

    /** ExploreFolder lists the device's picture folders; ExploreSingleFolder hides a picture; PictureViewer restores it. */
    @Test
    public void hidePictureThenRestoreInViewer() throws Exception {
        byte[] bytes = new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4};
        File picture = write("DCIM/Camera/Beach.jpg", bytes);
        // The row's bucket_id "42" is what the single-folder query compares args[0] with, and its
        // id 7L is what a delete selection must contain.
        FakeMedia.rows.add(new Object[]{7L, "42", "Camera", picture.getAbsolutePath(), "Beach.jpg"});

        ExploreFolder device = start(ExploreFolder.class, new Intent().putExtra("normal", true));
        AbsListView grid = (AbsListView) device.findViewById(R.id.abs_list);
        waitForCount(grid, 1);
        tap(grid, "Camera");
        Intent open = shadowOf(device).getNextStartedActivityForResult().intent;
        ExploreSingleFolder folder = start(ExploreSingleFolder.class, open);
        waitForCount((AbsListView) folder.findViewById(R.id.abs_list), 1);
        processFirstItem(folder);
        assertFalse(picture.exists());
        // Hiding the picture removed its media row through FakeMedia.delete.
        assertTrue(FakeMedia.rows.isEmpty());

        // Started without an intent, ExploreFolder lists folders from the vault rather than from
        // the device.
        ExploreFolder hidden = start(ExploreFolder.class, null);
        AbsListView vault = (AbsListView) hidden.findViewById(R.id.abs_list);
        waitForCount(vault, 1);
        tap(vault, "Camera");
        Intent view = shadowOf(hidden).getNextStartedActivityForResult().intent;
        ExploreSingleFolder safe = start(ExploreSingleFolder.class, view);
        final AbsListView safeGrid = (AbsListView) safe.findViewById(R.id.abs_list);
        waitForCount(safeGrid, 1);
        // Clicking a hidden picture starts PictureViewer for a result rather than selecting the
        // picture.
        safeGrid.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(safe).getNextStartedActivityForResult().intent;
        assertEquals(PictureViewer.class.getName(), viewer.getComponent().getClassName());

        final PictureViewer pictures = start(PictureViewer.class, viewer);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pictures.pager.getAdapter().getCount() == 1;
            }
        });
        // The action asks for confirmation first; only the positive button restores the picture.
        pictures.findViewById(R.id.encrypt).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pictures.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(pictures).getResultCode());
        assertArrayEquals(bytes, Files.readAllBytes(picture.toPath()));
    }

    /** A thumbnail view reused for another path drops the late result of the earlier path's load. */
    @Test
    public void reusedThumbnailKeepsItsOwnImage() {
        com.valvatec.lib.view.ReloadableImageView view = new com.valvatec.lib.view.ReloadableImageView(RuntimeEnvironment.getApplication());
        Bitmap old = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), now = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        // Two requests on the same view: the second path replaces the first as the one the view
        // shows.
        view.loadSafeThumbnail("/sdcard/old.jpg", false);
        view.loadSafeThumbnail("/sdcard/new.jpg", false);
        // The old path's bitmap arrives late and must be ignored, so the drawable still holds no
        // bitmap after drawing.
        view.onBitmapLoaded("/sdcard/old.jpg", old);
        view.draw(new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
        view.onBitmapLoaded("/sdcard/new.jpg", now);
        view.draw(new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // assertSame checks identity: the view shows the very bitmap delivered for its current
        // path.
        assertSame(now, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    /** The camera folder of a, with a stored count of 2. */
    private static FileDBHelper.FolderEntry cameraEntry(File a) {
        FileDBHelper.FolderEntry entry = new FileDBHelper.FolderEntry();
        entry.bucketId = "9";
        entry.bucketName = "Camera";
        // The folder's path is the file's parent with a trailing slash; the count of 2 is set
        // whatever rows exist.
        entry.bucketUrl = a.getParent() + "/";
        entry.count = 2;
        return entry;
    }

    /** The Messenger: a registered client gets progress (5) and the result (4); a cancel (2) stops after the current file (3). */
    @Test
    public void serviceReportsProgressAndCancels() throws Exception {
        File a = write("DCIM/Camera/a.jpg", new byte[]{1});
        File b = write("DCIM/Camera/b.jpg", new byte[]{2});
        FakeMedia.rows.add(new Object[]{1L, "9", "Camera", a.getAbsolutePath(), "a.jpg"});
        FakeMedia.rows.add(new Object[]{2L, "9", "Camera", b.getAbsolutePath(), "b.jpg"});
        FileDBHelper.FolderEntry entry = cameraEntry(a);

        final List<Integer> replies = new ArrayList<Integer>();
        // Replies are recorded on the main looper, so they only appear after an idle.
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        });
        HandleFileService service = Robolectric.buildService(HandleFileService.class).create().get();
        Messenger messenger = new Messenger(service.onBind(null));
        Message register = Message.obtain(null, 1);
        register.replyTo = client;
        // Registration comes before the cancel, and both are delivered by the idle below before
        // any work starts.
        messenger.send(register);
        messenger.send(Message.obtain(null, 2));
        idle();
        service.onHandleIntent(new Intent().putExtra("total", 2).putExtra("selects", new boolean[]{true, true})
                .putExtra("normal", true).putExtra("folderEntry", entry));
        idle();
        // Two progress replies, then 3 and no 4; only b was moved and a stayed where it was.
        assertEquals(Arrays.asList(5, 5, 3), replies);
        assertFalse(b.exists());
        assertTrue(a.exists());
    }

    /** A batch hide or restore of a folder whose stored count is above its rows still moves its files. */
    @Test
    public void batchRestoreWithStaleCount() throws Exception {
        File a = write("DCIM/Camera/a.jpg", new byte[]{1});
        FakeMedia.rows.add(new Object[]{1L, "9", "Camera", a.getAbsolutePath(), "a.jpg"});
        FileDBHelper.FolderEntry entry = cameraEntry(a);
        HandleFileService service = Robolectric.buildService(HandleFileService.class).create().get();
        // A folder batch with the normal flag hides all of a folder's rows, here one row against a
        // stored count of 2.
        service.onHandleIntent(new Intent().putExtra("normal", true).putExtra("folder", true)
                .putParcelableArrayListExtra("folders", new ArrayList<FileDBHelper.FolderEntry>(Arrays.asList(entry))));
        assertFalse(a.exists());

        // The vault entry is looked up with type 0 and keyed by bucket_id "9"; its count is set
        // back to 2 so the restore also meets a stale count.
        FileDBHelper.FolderEntry safe = (FileDBHelper.FolderEntry) FileDBHelper.FolderEntry.queryByType(
                FileDBHelper.getInstance(service).getReadableDatabase(), (byte) 0).get("9");
        safe.count = 2;
        service.onHandleIntent(new Intent().putExtra("folder", true)
                .putParcelableArrayListExtra("folders", new ArrayList<FileDBHelper.FolderEntry>(Arrays.asList(safe))));
        assertTrue(a.exists());
    }

    /** Cleaner: when the vault database can't be opened, the rebuild ends instead of retrying forever. */
    @Test
    public void cleanerEndsWhenDatabaseCannotOpen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Removing this key makes Cleaner run its rebuild again.
        App.getPreferences().edit().remove("_upgraded_").commit();
        File db = new File(FileDBHelper.dbPath);
        db.delete();
        // A folder at the database path makes opening the database fail.
        assertTrue(db.mkdirs()); // a folder stands where the database file goes
        try {
            Thread clean = new Thread(new Runnable() {
                public void run() {
                    Cleaner.clean();
                }
            });
            // A daemon thread, joined for at most five seconds, so a clean that never returns
            // cannot keep the test JVM alive.
            clean.setDaemon(true);
            clean.start();
            clean.join(5000);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !Cleaner.running;
                }
            });
        } finally {
            // Removing the folder lets later tests create the database file again.
            db.delete();
        }
    }
}
