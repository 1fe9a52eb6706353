/*
 * Exercises the photo and video vault end to end under Robolectric, on a fresh external-storage
 * root that every test shares. setUp must run before each test: it drops the FileDBHelper
 * singleton, wipes and remounts the root, points MediaCore at it and registers MediaStoreProvider
 * under the "media" authority as the media store. Each test writes files of random bytes with
 * media, which also adds a store row, and hides them through MediaAPI. It then drives a vault
 * activity and checks the files on disk, the store rows and the grid contents. The screens load
 * off the main thread, so tests poll with waitFor, which also advances the main looper and its
 * clock.
 */
package com.valvatec.lock;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import com.valvatec.data.media.File;
import com.valvatec.data.media.Folder;
import com.valvatec.data.media.MediaCore;
import com.valvatec.domain.media.MediaAPI;
import com.valvatec.lock.io.FileDBHelper;
import com.valvatec.lock.views.activities.FakeMediaTabActivity;
import com.valvatec.lock.views.activities.GalleryActivity;
import com.valvatec.lock.views.activities.MediaActivity;
import com.valvatec.lock.views.activities.NormalMediaActivity;
import com.valvatec.lock.views.activities.PhotoViewerActivity;
import com.valvatec.lock.views.activities.PictureFullViewActivity;
import com.valvatec.lock.views.activities.PicturePreviewActivity;
import com.valvatec.lock.views.activities.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo and video vault, on files put on the device's storage and listed in a media
 * store that this test serves.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaVaultTest {

    /** The device's media store: rows of (path, video, id). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so every provider instance the resolver makes sees the same rows; setUp clears
         * it. Each row is {path String, video Boolean, id Integer}, and media gives ids 1, 2, 3…
         * in insertion order.
         */
        static final ArrayList<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        /**
         * Answers two kinds of URI and ignores selection, args and sort order. If the last segment
         * is all digits, only the row with that id matches, so ".../images/media/1" returns the
         * first file added. Otherwise every row whose video flag equals whether the URI contains
         * "/video/" matches, so an images URI lists photos and a video URI lists videos.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean video = uri.toString().contains("/video/");
            for (Object[] row : rows) {
                boolean one = uri.getLastPathSegment().matches("\\d+");
                if (one ? row[2].equals(Integer.parseInt(uri.getLastPathSegment())) : row[1].equals(video)) {
                    Object[] values = new Object[projection.length];
                    // Only the "_data" column carries the real path; every other projected column
                    // reads 1L, so any id, size or date the code under test reads is 1.
                    for (int i = 0; i < projection.length; i++) values[i] = projection[i].equals("_data") ? row[0] : 1L;
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        /**
         * Ignores the URI and the selection and removes every row whose path equals args[0], so
         * callers must pass the file path as the first selection argument. The return value is the
         * number of rows removed, which is 0 when the path is not listed.
         */
        @Override public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            rows.removeIf(row -> row[0].equals(args[0]));
            return before - rows.size();
        }

        /**
         * The provider takes no inserts or updates; delete is the only write the tests observe.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    /**
     * Two levels above the database path, so the database lives inside the tree that setUp wipes.
     */
    java.io.File root;

    @Before
    public void setUp() throws Exception {
        // FileDBHelper keeps the storage path of the first test, so every test uses that one.
        root = new java.io.File(FileDBHelper.dbPath).getParentFile().getParentFile();
        // The singleton is closed and nulled by reflection before the wipe, so the next use opens
        // a new database under the emptied root instead of keeping a handle to a deleted file.
        Field instance = FileDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) ((FileDBHelper) instance.get(null)).close();
        instance.set(null, null);
        // The wipe and recreate give every test an empty root with no files or previews left by
        // earlier tests.
        delete(root);
        root.mkdirs();
        // Environment now reports this root as the mounted external storage, which the vault code
        // reads for its paths.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The vault's native part keeps the storage root it was last given, maybe another test
        // class's storage, so it is pointed at this one before anything is hidden.
        MediaCore.prepareStorage(RuntimeEnvironment.getApplication());
        // Rows are cleared before the provider is registered, so ids start again at 1 and the
        // import test's ".../media/1" names its photo.
        MediaStoreProvider.rows.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Deletes depth first, because File.delete removes only empty directories; listFiles is null
     * for a plain or missing file, which ends the recursion. Failed deletes are ignored.
     */
    static void delete(java.io.File file) {
        java.io.File[] children = file.listFiles();
        if (children != null) for (java.io.File child : children) delete(child);
        file.delete();
    }

    /** A file of random bytes on the device, listed in the media store. */
    java.io.File media(String relative, boolean video) throws Exception {
        java.io.File file = new java.io.File(root, relative);
        file.getParentFile().mkdirs();
        byte[] data = new byte[5000];
        new Random(relative.hashCode()).nextBytes(data);
        Files.write(file.toPath(), data);
        MediaStoreProvider.rows.add(new Object[]{file.getPath(), video, MediaStoreProvider.rows.size() + 1});
        return file;
    }

    /**
     * Builds the vault record MediaAPI.hide takes: path, name and type 1 for a video or 0 for a
     * photo. hideRules passes the wrong type on purpose to check that it is refused.
     */
    static File vaultFile(java.io.File file, boolean video) {
        File f = new File();
        f.path = file.getPath();
        f.name = file.getName();
        f.type = video ? 1 : 0;
        return f;
    }

    /**
     * Polls up to 300 rounds. Each round advances the main looper 20 ms of clock and sleeps 10 ms
     * of real time so background loaders can finish. One more idle then runs the callbacks posted
     * last, and the final assert makes a timeout fail the test.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The clock moves on too, so frame callbacks (the options menu) run.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertTrue(condition.call());
    }

    /**
     * An exact path match against the rows, so it only turns false after the vault's delete call
     * gave the same path.
     */
    static boolean inMediaStore(java.io.File file) {
        for (Object[] row : MediaStoreProvider.rows) if (row[0].equals(file.getPath())) return true;
        return false;
    }

    /**
     * The grid is measured and laid out at 480×800 first, because an unlaid-out GridView has no
     * children and getChildAt would return null. The position also serves as the item id.
     */
    static void click(GridView grid, int position) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    // The drawer's "video" opens the video vault; a folder opens on a tap, and the delete
    // button of edit mode takes the selected folders out of the vault, back to the device.
    @Test
    public void browseVaultAndRemoveItems() throws Exception {
        // Video rows are listed under /video/ URIs; the bytes are read before hiding so the
        // restore can be checked byte for byte.
        java.io.File video = media("Movies/Trip/clip.mp4", true);
        byte[] bytes = Files.readAllBytes(video.toPath());
        assertTrue(MediaAPI.getInstance().hide(vaultFile(video, true)));

        Activity activity = Robolectric.buildActivity(MediaActivity.class,
                new Intent().putExtra("_cplva_ma_iv_", true)).setup().get();
        GridView grid = activity.findViewById(R.id.media_gridview);
        // The vault lists folders, not files, so one hidden clip gives one entry named after its
        // parent directory, "Trip".
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertEquals("Trip", ((Folder) grid.getAdapter().getItem(0)).name);

        click(grid, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("Mode", false));

        // A long press on position 0 enters edit mode with the only folder selected; a null view
        // is enough for the listener.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        activity.findViewById(R.id.media_delete_button).performClick();
        // Restoring runs in the background, so the wait covers both the file being back and the
        // grid being reloaded empty.
        waitFor(() -> video.exists() && grid.getAdapter().getCount() == 0);
        assertArrayEquals(bytes, Files.readAllBytes(video.toPath()));
        // The restored path must have gone to the media scanner so the device indexes it again.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
    }

    // After a delete in edit mode the reloaded list starts with nothing selected
    @Test
    public void deleteLeavesNoStaleSelection() throws Exception {
        // Two files in different directories give two vault folders, so a delete leaves exactly
        // one behind.
        java.io.File a = media("Movies/A/a.mp4", true), b = media("Movies/B/b.mp4", true);
        assertTrue(MediaAPI.getInstance().hide(vaultFile(a, true)) && MediaAPI.getInstance().hide(vaultFile(b, true)));
        Activity activity = Robolectric.buildActivity(MediaActivity.class,
                new Intent().putExtra("_cplva_ma_iv_", true)).setup().get();
        GridView grid = activity.findViewById(R.id.media_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        View delete = activity.findViewById(R.id.media_delete_button);
        delete.performClick();
        // After the reload shows one folder, the delete button must be disabled because nothing is
        // selected.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertFalse(delete.isEnabled());
    }

    // The import button's picker returns photos, which leave the device for the vault.
    @Test
    public void importPickedPhotosIntoVault() throws Exception {
        java.io.File photo = media("DCIM/Camera/IMG_1.jpg", false);
        Activity activity = Robolectric.buildActivity(MediaActivity.class, new Intent()).setup().get();
        // The import button starts a chooser for a result; the actual ACTION_PICK is inside the
        // chooser's EXTRA_INTENT.
        activity.findViewById(R.id.view_import_button).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The returned URI ends in 1, so the provider's id branch resolves it to the photo's row
        // and path.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        GridView grid = activity.findViewById(R.id.media_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // Importing hides the photo: the file leaves the device, its store row is deleted and the
        // vault folder's first file keeps the original path.
        assertFalse(photo.exists());
        assertFalse(inMediaStore(photo));
        assertEquals(photo.getPath(), ((Folder) grid.getAdapter().getItem(0)).getFile(0).path);
    }

    // The device's folders; the selected ones are hidden through FakeMediaTabActivity.
    @Test
    public void hideDeviceFolders() throws Exception {
        java.io.File a = media("DCIM/Camera/a.jpg", false);
        java.io.File b = media("Pictures/b.png", false);
        // The device screen builds its folders from the provider's photo rows: two files in two
        // directories give two entries.
        Activity activity = Robolectric.buildActivity(NormalMediaActivity.class, new Intent()).setup().get();
        GridView grid = activity.findViewById(R.id.photo_gridview);
        waitFor(() -> grid.getAdapter().getCount() == 2);

        // A tap outside edit mode opens the folder in GalleryActivity instead of hiding it.
        click(grid, 1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());

        // A long press selects position 0 and the action button hands the selection to
        // FakeMediaTabActivity; building that activity from the started intent performs the
        // hiding.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        activity.findViewById(R.id.action).performClick();
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(FakeMediaTabActivity.class.getName(), tab.getComponent().getClassName());
        Robolectric.buildActivity(FakeMediaTabActivity.class, tab).setup();
        // Only a disappears, so position 0 is the DCIM/Camera folder, while b and its folder stay
        // on the device.
        waitFor(() -> !a.exists());
        assertTrue(b.exists());
        assertFalse(inMediaStore(a));
        assertEquals(1, MediaAPI.getInstance().getFolders(true, false).size());
    }

    /** Hides the files into one vault folder, opens its grid and sorts it by name. */
    private PicturePreviewActivity openSortedByName(java.io.File... files) throws Exception {
        // All files share one directory, so they land in one vault folder and get(0) is that
        // folder. The grid is opened on it in vault mode and sorted by name once every file is
        // listed.
        for (java.io.File f : files)
            MediaAPI.getInstance().hide(vaultFile(f, false));
        Folder folder = MediaAPI.getInstance().getFolders(true, false).get(0);
        PicturePreviewActivity activity = Robolectric.buildActivity(PicturePreviewActivity.class, new Intent()
                .putExtra("Mode", true).putExtra("folderidpro", folder.id).putExtra("foldername", folder.name))
                .setup().get();
        GridView grid = activity.findViewById(R.id.grid_gallery);
        waitFor(() -> grid.getAdapter().getCount() == files.length);
        shadowOf(activity).clickMenuItem(R.id.preview_sort_by_name);
        return activity;
    }

    // One vault folder: sort by name, filter by a search, select and restore.
    @Test
    public void browseOneFolderSortSearchRestore() throws Exception {
        // b is hidden before a, so a.jpg coming first proves the name sort rather than insertion
        // order.
        java.io.File b = media("DCIM/Camera/b.jpg", false);
        java.io.File a = media("DCIM/Camera/a.jpg", false);
        PicturePreviewActivity activity = openSortedByName(b, a);
        GridView grid = activity.findViewById(R.id.grid_gallery);
        assertEquals("a.jpg", ((File) grid.getAdapter().getItem(0)).name);
        // "B." matches b.jpg despite the case, leaving one item; the empty query brings back the
        // full list.
        activity.onQueryTextChange("B.");
        assertEquals(1, grid.getAdapter().getCount());
        activity.onQueryTextChange("");

        click(grid, 0);
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureFullViewActivity.class.getName(), full.getComponent().getClassName());

        // After this menu item a tap selects instead of opening, so the next tap selects a.jpg and
        // the button restores only that file.
        shadowOf(activity).clickMenuItem(R.id.mypreviewsubmenudelete);
        click(grid, 0);
        activity.findViewById(R.id.backpreviewpict).performClick();
        waitFor(() -> a.exists());
        assertFalse(b.exists());
        waitFor(() -> grid.getAdapter().getCount() == 1);
    }

    // With a search, a tap opens, and a long press selects, the file shown, not the folder's
    // file at that place.
    @Test
    public void searchResultsOpenAndSelectTheFilesShown() throws Exception {
        java.io.File a = media("DCIM/Camera/a.jpg", false), b = media("DCIM/Camera/b.jpg", false);
        PicturePreviewActivity activity = openSortedByName(a, b);
        GridView grid = activity.findViewById(R.id.grid_gallery);
        // The search leaves b.jpg at position 0 while a.jpg is position 0 in the folder itself.
        // Both the tap and the long press must act on b.jpg.
        activity.onQueryTextChange("b.");
        click(grid, 0);
        assertEquals(b.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("imagepath"));
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        activity.findViewById(R.id.backpreviewpict).performClick();
        waitFor(b::exists);
        assertFalse(a.exists());
    }

    // A vault picture full screen: the pager shows the folder from a plain preview, and the
    // action restores the picture.
    @Test
    public void viewPhotosFullScreen() throws Exception {
        java.io.File photo = media("DCIM/Camera/IMG_2.jpg", false);
        byte[] bytes = Files.readAllBytes(photo.toPath());
        MediaAPI.getInstance().hide(vaultFile(photo, false));

        // The activity is opened on the original path with "isNotPrivate"; the title turning to
        // the file name shows the picture loaded.
        PhotoViewerActivity activity = Robolectric.buildActivity(PictureFullViewActivity.class, new Intent()
                .putExtra("imagepath", photo.getPath()).putExtra("isNotPrivate", true)).setup().get();
        android.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        waitFor(() -> "IMG_2.jpg".equals(String.valueOf(toolbar.getTitle())));
        // Laying out the decor lets the pager create its page, which writes the plain preview.
        View decor = activity.getWindow().getDecorView();
        decor.measure(480, 800);
        decor.layout(0, 0, 480, 800);
        // Exactly one preview, holding the original bytes, must sit in the vault's .superlock/p
        // directory.
        java.io.File[] previews = new java.io.File(root, ".superlock/p").listFiles();
        assertEquals(1, previews.length);
        assertArrayEquals(bytes, Files.readAllBytes(previews[0].toPath()));

        // The action restores the picture and closes the screen, and the device file gets its
        // original bytes back.
        activity.findViewById(R.id.action).performClick();
        waitFor(activity::isFinishing);
        assertArrayEquals(bytes, Files.readAllBytes(photo.toPath()));
    }

    // A vault video plays from its plain preview; the action puts it back and closes.
    @Test
    public void playVideo() throws Exception {
        java.io.File video = media("Movies/v.mp4", true);
        MediaAPI.getInstance().hide(vaultFile(video, true));

        Activity activity = Robolectric.buildActivity(PlayerActivity.class, new Intent()
                .putExtra("video_uri", video.getPath()).putExtra("Mode", true)).setup().get();
        VideoView view = activity.findViewById(R.id.video_viewer);
        // The video path is set asynchronously, and it must point into the .superlock/p preview
        // directory, not at the hidden file.
        waitFor(() -> shadowOf(view).getVideoPath() != null);
        assertTrue(shadowOf(view).getVideoPath().contains("/.superlock/p/"));

        activity.findViewById(R.id.action).performClick();
        waitFor(activity::isFinishing);
        assertTrue(video.exists());

        // a video that is not there closes the player; a tap meanwhile does nothing
        Activity none = Robolectric.buildActivity(PlayerActivity.class, new Intent()
                .putExtra("video_uri", root + "/Movies/none.mp4").putExtra("Mode", true)).setup().get();
        waitFor(none::isFinishing);
        none.findViewById(R.id.video_container).performClick();
        ShadowLooper.idleMainLooper();   // lets the next click through
    }

    // The vault's rules: it finds a path whatever its case (the device's storage ignores case),
    // refuses other types and files that are gone, and drops a gone file's media store row.
    @Test
    public void hideRules() throws Exception {
        // The photo row is stored as a photo, so hiding it as a video is refused and the file
        // stays put.
        java.io.File photo = media("DCIM/Camera/Mixed.JPG", false);
        assertFalse(MediaAPI.getInstance().hide(vaultFile(photo, true)));
        assertTrue(photo.exists());

        // The file is deleted after its row is added, so the vault finds it gone, refuses it and
        // must delete the dangling row.
        java.io.File gone = media("DCIM/Camera/gone.jpg", false);
        gone.delete();
        assertFalse(MediaAPI.getInstance().hide(vaultFile(gone, false)));
        assertFalse(inMediaStore(gone));
        assertEquals(1, MediaCore.e());

        // Hiding with the right type succeeds. The vault then answers isMedia for the lower-cased
        // path and not for the path as written, while the file is still reported as existing on
        // the device.
        assertTrue(MediaAPI.getInstance().hide(vaultFile(photo, false)));
        assertTrue(MediaCore.isMedia(photo.getPath().toLowerCase()));
        assertTrue(photo.exists());
        assertFalse(MediaCore.isMedia(photo.getPath()));
        assertEquals(1, MediaCore.e());
        assertTrue(Arrays.asList(MediaCore.p()).contains(root.getPath() + "/.superlock/t/"));
    }
}
