/*
 * Checks the file vault screens against real files under Configure.ROOT_PATH: files are hidden
 * through MediaAPI.hide or through the CommonFileActivity browser, their vault folders are listed
 * by SafeFileActivity, and SafeFileListActivity restores them. Unlike the explorer tests, the
 * database file is kept, and setUp deletes every folder entry of type 2 through the open writable
 * database, which hiddenCount then reads. Waiting is done with MediaVaultTest.waitFor, because
 * lists are filled by background loads.
 */
package com.valvatec.lock;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.valvatec.data.Configure;
import com.valvatec.data.media.MediaCore;
import com.valvatec.domain.media.MediaAPI;
import com.valvatec.lock.io.FileDBHelper;
import com.valvatec.lock.views.activities.CommonFileActivity;
import com.valvatec.lock.views.activities.SafeFileActivity;
import com.valvatec.lock.views.activities.SafeFileListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import static com.valvatec.lock.MediaVaultTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The file vault, on files put on the device's storage (Configure.ROOT_PATH). */
@RunWith(RobolectricTestRunner.class)
public class FileVaultTest {
    File root;
    /**
     * One writable handle from the shared helper, opened in setUp and reused by hiddenCount.
     */
    SQLiteDatabase db;

    /** A pending click's debounce reset runs, so the next test's first click is taken. */
    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
    }

    @Before
    public void setUp() {
        root = new File(Configure.ROOT_PATH);
        root.mkdirs();
        // Entries whose names start with a dot are kept; everything else under the root is
        // removed.
        for (File f : root.listFiles()) if (!f.getName().startsWith(".")) MediaVaultTest.delete(f);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaCore.prepareStorage(RuntimeEnvironment.getApplication());
        // The media authority is answered by MediaVaultTest's provider while these screens run.
        Robolectric.setupContentProvider(MediaVaultTest.MediaStoreProvider.class, "media");
        db = FileDBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Each test starts with an empty vault list by deleting every stored type-2 folder entry.
        for (Object e : FileDBHelper.FolderEntry.queryByType(db, (byte) 2).values()) {
            FileDBHelper.FolderEntry.deleteFolder(db, (FileDBHelper.FolderEntry) e);
        }
    }

    File write(String path) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        // Each file's bytes include its own path, so a restored file can be told apart from any
        // other.
        Files.write(file.toPath(), ("data of " + path).getBytes());
        return file;
    }

    static void hide(File file) {
        com.valvatec.data.media.File item = new com.valvatec.data.media.File();
        item.path = file.getPath();
        item.name = file.getName();
        // The item is handed to hide with type 2, and the assertion requires hide to report
        // success.
        item.type = 2;
        assertTrue(MediaAPI.getInstance().hide(item));
    }

    static String name(ListView list, int i) {
        // A fresh row is built for position i, and the file name is read from it.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_file_name)).getText().toString();
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.common_file_list);
    }

    // The vault's folders; an empty vault shows its tip, a resume reloads, a row opens the
    // folder and the add button opens the file browser.
    @Test
    public void listVaultFolders() throws Exception {
        // The controller is kept so the test can pause and resume the same screen.
        ActivityController<SafeFileActivity> c = Robolectric.buildActivity(SafeFileActivity.class).setup();
        Activity a = c.get();
        // With nothing hidden yet, the empty-vault tip is shown.
        waitFor(() -> a.findViewById(R.id.file_vault_empty).isShown());
        hide(write("Docs/a.txt"));
        // The file was hidden while the screen was open; the resume is what makes the list reload
        // and show it.
        c.pause().resume();
        waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() == 1);
        assertEquals("Docs", name(list(a), 0));
        list(a).performItemClick(null, 0, 0);
        assertEquals("Docs", shadowOf(a).getNextStartedActivity().getStringExtra("folderName"));
        a.findViewById(R.id.addvault).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonFileActivity.class.getName(), add.getComponent().getClassName());
        // The extra's default of true means this only passes if the intent carries the extra set
        // to false.
        assertFalse(add.getBooleanExtra("_is_safe_", true));
    }

    // Browse from the storage root, descend and climb back; hiding a selected directory takes
    // only its direct files into the vault.
    @Test
    public void hideDeviceFiles() throws Exception {
        File a = write("Docs/a.txt"), b = write("Docs/Sub/b.txt"), note = write("note.txt");
        CommonFileActivity activity = Robolectric.buildActivity(CommonFileActivity.class).setup().get();
        ListView list = list(activity);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The root holds the Docs folder and note.txt, two rows in all.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Docs", name(list, 0));
        list.performItemClick(null, 0, 0);
        // Inside Docs, the Sub folder comes before a.txt.
        waitFor(() -> list.getAdapter().getCount() == 2 && name(list, 0).equals("Sub"));
        assertEquals("Docs", toolbar.getTitle());
        activity.onBackPressed();
        // Back at the root, note.txt is the second row, so folders are listed before files.
        waitFor(() -> name(list, 1).equals("note.txt"));
        assertEquals(activity.getString(R.string.function_common_file), toolbar.getTitle());

        // A long click on row 0 selects the Docs directory rather than opening it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        activity.findViewById(R.id.commontaction).performClick();
        waitFor(() -> !a.exists() && !activity.findViewById(R.id.bottom_toolbar).isShown());
        // Only a.txt, the directory's direct file, was hidden; b.txt in Sub and note.txt stay, and
        // the vault gains one folder.
        assertTrue(b.exists() && note.exists());
        assertEquals(1, hiddenCount());
        activity.onBackPressed();
        // Back at the root, with no folder left to climb out of, the screen finishes.
        assertTrue(activity.isFinishing());
    }

    int hiddenCount() {
        return FileDBHelper.FolderEntry.queryByType(db, (byte) 2).size();
    }

    // Open a vault folder from the list, restore one file, then select all and restore the
    // rest: the files come back unchanged and the emptied folder closes.
    @Test
    public void restoreFromVaultFolder() throws Exception {
        File a = write("Work/a.txt"), b = write("Work/b.txt");
        byte[] bytes = Files.readAllBytes(a.toPath());
        hide(a);
        hide(b);
        assertFalse(a.exists());
        Activity folders = Robolectric.buildActivity(SafeFileActivity.class).setup().get();
        waitFor(() -> list(folders).getAdapter() != null);
        list(folders).performItemClick(null, 0, 0);
        Activity activity = Robolectric.buildActivity(SafeFileListActivity.class,
                shadowOf(folders).getNextStartedActivity()).setup().get();
        ListView list = list(activity);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 0 is a.txt; once it is restored, b.txt is the only row left.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        activity.findViewById(R.id.commontaction).performClick();
        waitFor(() -> a.exists() && list.getAdapter().getCount() == 1);
        assertArrayEquals(bytes, Files.readAllBytes(a.toPath()));
        assertEquals("b.txt", name(list, 0));

        // The idle lets the select-all click take effect before the action runs on every row.
        activity.findViewById(R.id.select_all).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.commontaction).performClick();
        // Restoring the last file empties the folder, which closes its screen.
        waitFor(activity::isFinishing);
        assertTrue(b.exists());
        assertEquals(0, hiddenCount());
    }

    // An unknown folder id closes the folder screen.
    @Test
    public void unknownFolderCloses() throws Exception {
        // With no folders stored, the folder id "42" matches nothing.
        Activity activity = Robolectric.buildActivity(SafeFileListActivity.class,
                new Intent().putExtra("Folderid", "42")).setup().get();
        waitFor(activity::isFinishing);
    }
}
