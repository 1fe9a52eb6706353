/*
 * Shows one folder's files as swipeable pages, images as tiled bitmaps and videos in VideoViewer,
 * under two toolbars that hide five seconds after being shown. onCreate passes the folder path and
 * flags taken from the intent or saved state to MediaAPI.requestFolder. onReceiveFolder adopts the
 * folder carried by a RequestFolderEvent and sets currentFolder, currentFile and itemCount, which
 * PageAdapter reads directly. The action button hides or restores the current file on a worker
 * thread, then updates the folder and refreshes on the UI thread, closing once no files remain.
 */
package com.valvatec.lock.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterfork.Bind;
import butterfork.ButterFork;
import butterfork.OnClick;

import com.diegocarloslima.byakugallery.lib.GalleryViewPager;
import com.diegocarloslima.byakugallery.lib.TileBitmapDrawable;
import com.diegocarloslima.byakugallery.lib.TouchImageView;
import com.valvatec.data.events.media.RequestFolderEvent;
import com.valvatec.data.media.File;
import com.valvatec.data.media.Folder;
import com.valvatec.data.media.MediaCore;
import com.valvatec.domain.media.FileChecker;
import com.valvatec.domain.media.MediaAPI;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;
import com.valvatec.lock.di.ApplicationModule;
import com.valvatec.lock.views.views.VideoViewer;

import org.simple.eventbus.Subscriber;

public class PhotoViewerActivity extends BaseActivity implements VideoViewer.OnTouchListener {

    @Bind("toolbar")
    Toolbar toolbar;
    @Bind("bottom_toolbar")
    Toolbar bottomToolbar;
    @Bind("select_all")
    View selectAll;

    @Bind("view_pager")
    GalleryViewPager viewPager;


    @Bind("action")
    ImageButton actionButton;

    @Bind("loading")
    ProgressBar loadingBar;


    private PagerAdapter pagerAdapter;


    /**
     * Maps a pager position to the original path of a page built through MediaCore.pr, so that
     * destroyItem can pass that path back with false.
     */
    SparseArray<String> pathsByPosition = new SparseArray<>();

    /**
     * Path of the file to show, used by onReceiveFolder to pick the starting page and replaced by
     * refreshFolder after a removal.
     */
    String mediaPath;

    private String folderPath;

    /**
     * Passed to requestFolder; it also decides whether image pages go through MediaCore.pr and
     * swaps the action button's image.
     */
    boolean encrypted;
    private boolean immersive;
    /**
     * Index of the selected page, kept by onPageSelected and read by refreshFolder.
     */
    int position;
    Folder currentFolder;
    File currentFile;
    /**
     * Page count returned by PageAdapter; it stays 0, leaving the pager empty, until a folder has
     * been adopted.
     */
    int itemCount;

    /**
     * The number of milliseconds to wait before the toolbars are hidden again.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 5000;

    private Animation showAnimation;
    private Animation hideAnimation;


    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideToolbar();
        }
    };

    /**
     * Run on the UI thread once the action on the current file is done.
     */
    public Runnable actionDoneRunnable = new Runnable() {
        @Override
        public void run() {
            loadingBar.setVisibility(View.GONE);
            refreshFolder();
        }
    };


    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys as the intent extras, so restoreState and handleIntent fill the
        // same four fields.
        outState.putString("_vva_me_", mediaPath);
        outState.putString("_vva_fe_", folderPath);
        outState.putBoolean("_vva_s_", encrypted);
        outState.putBoolean("_vva_iv_", immersive);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        mediaPath = savedInstanceState.getString("_vva_me_");
        folderPath = savedInstanceState.getString("_vva_fe_");
        encrypted = savedInstanceState.getBoolean("_vva_s_");
        immersive = savedInstanceState.getBoolean("_vva_iv_");
    }

    /**
     * path becomes mediaPath, the file shown first, and folder becomes folderPath, whose files
     * form the pages.
     */
    public static void start(Context context, String folder, String path, boolean immersive, boolean encrypted) {
        final Intent i = new Intent(context, PhotoViewerActivity.class);
        i.putExtra("_vva_me_", path);
        i.putExtra("_vva_fe_", folder);
        i.putExtra("_vva_s_", encrypted);
        i.putExtra("_vva_iv_", immersive);
        context.startActivity(i);
    }

    @Override
    protected void handleIntent(final Intent intent) {
        mediaPath = intent.getStringExtra("_vva_me_");
        folderPath = intent.getStringExtra("_vva_fe_");
        encrypted = intent.getBooleanExtra("_vva_s_", false);
        immersive = intent.getBooleanExtra("_vva_iv_", false);
    }

    /**
     * Starts at 1 so the first toggle shows the toolbars; onControlsShown sets it to 2 and
     * hideToolbar sets it to 0.
     */
    private byte uiState = 1;

    public void toggleToolbar() {
        switch (uiState) {
            case 0://hidden
            case 1://unknown
                showToolbarAutoHide();
                break;
            case 2://shown
                getHideHandler();
                hideToolbar();
                break;
        }
    }

    /**
     * Takes a moved file out of the folder before the viewer refreshes.
     */
    class ActionDone implements Runnable {
        final File file;
        final boolean moved;

        ActionDone(File file, boolean moved) {
            this.file = file;
            this.moved = moved;
        }

        @Override
        public void run() {
            // This runs on the UI thread through runOnUiThread, so the list changes on the thread
            // the adapter reads it from. When moved is false, the list is kept, but the loading
            // bar is still cleared and the pager refreshed.
            if (moved) currentFolder.files.remove(file);
            actionDoneRunnable.run();
        }
    }

    @OnClick("action")
    public void onAction() {
        // Captured before the worker starts, so the action applies to the file shown at tap time
        // even if the user swipes meanwhile.
        final File file = currentFile;
        if (currentFile != null) {
            loadingBar.setVisibility(View.VISIBLE);
            // The file's own encrypted flag picks the direction, and the boolean the MediaAPI call
            // returns tells ActionDone whether to drop the file.
            if (currentFile.encrypted) {
                new Thread() {
                    @Override
                    public void run() {
                        // A hidden file goes back to the device.
                        runOnUiThread(new ActionDone(file, MediaAPI.getInstance().restore(file)));
                    }
                }.start();
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        // A file of the device goes into the vault.
                        runOnUiThread(new ActionDone(file, MediaAPI.getInstance().hide(file)));
                    }
                }.start();
            }
        }
    }


    public void refreshFolder() {
        itemCount = currentFolder.getFileCount();
        if (itemCount == 0) {
            finish();
        } else {
            // The index stays where it is, so the file that slid into it becomes current. For
            // example, with five files at position 2, removing that file leaves four, and the
            // former fourth file now sits at index 2. The guard keeps getFile in range after the
            // last page is removed.
            if (position < currentFolder.getFileCount()) {
                currentFile = currentFolder.getFile(position);
                mediaPath = currentFile.path;
            }
            // Since PageAdapter answers POSITION_NONE for every page, this rebuilds all pages.
            pagerAdapter.notifyDataSetChanged();
        }

    }


    @Subscriber(tag = "_rfe_done_")
    public void onReceiveFolder(RequestFolderEvent event) {
        // Any exception while adopting the folder, such as a null folder in the event, closes the
        // viewer.
        try {
            currentFolder = event.folder;
            currentFile = currentFolder.findFile(mediaPath);
            showToolbarAutoHide();
            // itemCount must be set before notifyDataSetChanged because getCount reads it, and the
            // pages must exist before setCurrentItem can jump to the starting file.
            itemCount = currentFolder.getFileCount();
            toolbar.setTitle(currentFile.name);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentFolder.indexOf(mediaPath));
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903201);
        ButterFork.bind(this);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        selectAll.setVisibility(View.GONE);


        showAnimation = AnimationUtils.loadAnimation(this, 2130968601);
        hideAnimation = AnimationUtils.loadAnimation(this, 2130968602);

        final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                // Keeps position and currentFile in step with the visible page for refreshFolder
                // and onAction, and restarts the auto-hide timer on each change.
                PhotoViewerActivity.this.position = position;
                PhotoViewerActivity.this.currentFile = currentFolder.getFile(position);

                showToolbarAutoHide();
            }
        };

        // The adapter holds this activity and reads itemCount and currentFolder from it on every
        // call.
        pagerAdapter = new PageAdapter(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);


        // Until onReceiveFolder runs, itemCount is 0 and the pager shows nothing.
        MediaAPI.getInstance().requestFolder(folderPath, immersive, encrypted);
        if (encrypted) {
            actionButton.setImageResource(2130837728);
        }
    }


    /**
     * Each call restarts the five-second countdown, because getHideHandler removes the pending
     * hide before a new one is posted.
     */
    private void showToolbarAutoHide() {
        onControlsShown();
        scheduleAutoHide();
    }

    final void hideToolbar() {
        // The visibility check keeps the hide animation from replaying on toolbars that are
        // already hidden; uiState becomes 0 either way.
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.INVISIBLE);
            bottomToolbar.setVisibility(View.INVISIBLE);
            toolbar.startAnimation(hideAnimation);
            bottomToolbar.startAnimation(hideAnimation);
        }
        uiState = 0;
    }

    private void scheduleAutoHide() {
        getHideHandler().postDelayed(hideRunnable, AUTO_HIDE_DELAY_MILLIS);
    }

    /**
     * Any pending hideRunnable is removed from the shared ApplicationModule handler first, so at
     * most one auto-hide is queued at a time; onStop and toggleToolbar call this only to cancel
     * it.
     */
    private Handler getHideHandler() {
        final Handler handler = ApplicationModule.getInstance().getHandler();
        handler.removeCallbacks(hideRunnable);
        return handler;
    }

    @Override
    protected void onStop() {
        // Passes the current encrypted file's path to MediaCore.pr with false, matching the true
        // call made when its page was built.
        if (currentFile != null && currentFile.encrypted) {
            MediaCore.pr(currentFile.path, false);
        }
        getHideHandler();
        super.onStop();
    }

    @Override
    public void onControlsShown() {
        if (toolbar.getVisibility() != View.VISIBLE) {
            toolbar.setVisibility(View.VISIBLE);
            bottomToolbar.setVisibility(View.VISIBLE);
            toolbar.startAnimation(showAnimation);
            bottomToolbar.startAnimation(showAnimation);
        }
        uiState = 2;
    }


    @Override
    public void onControlsHidden() {
        hideToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one page per file of the activity's currentFolder and keeps no list of its own.
     */
    private static class PageAdapter extends PagerAdapter {
        final PhotoViewerActivity activity;

        PageAdapter(PhotoViewerActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.itemCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return (view == o);
        }


        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild them
            // all, so pages stay aligned after a file is removed and the rest shift down.
            return POSITION_NONE;
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            try {
                File file = activity.currentFolder.getFile(position);
                ViewGroup view;
                LayoutInflater inflater = LayoutInflater.from(container.getContext());
                // Type 1 files get the video layout and every other type is shown as an image.
                // Video pages choose MediaCore.pr by the file's own encrypted flag, while image
                // pages use the activity's flag.
                if (file.type == 1) {

                    VideoViewer viewer = (VideoViewer) inflater.inflate(2130903202, container, false);
                    view = viewer;
                    view.setTag(position);
                    if (file.encrypted) {
                        // The original path is recorded, and the path returned by MediaCore.pr is
                        // what the viewer plays; FileChecker is told about both.
                        activity.pathsByPosition.put(position, file.path);
                        String tmp = MediaCore.pr(file.path, true);
                        FileChecker.getInstance().trackDecrypted(file.path, tmp);
                        viewer.setUrl(tmp);
                    } else {
                        viewer.setUrl(file.path);
                        FileChecker.getInstance().trackPlain(file.path);
                    }
                    viewer.setTouchListener(activity);
                    container.addView(view, 0);
                } else {
                    view = (ViewGroup) inflater.inflate(2130903131, container, false);
                    view.setTag(position);
                    String path = file.path;
                    if (activity.encrypted) {
                        activity.pathsByPosition.put(position, path);
                        path = MediaCore.pr(path, true);
                        FileChecker.getInstance().trackDecrypted(file.path, path);
                    } else {
                        FileChecker.getInstance().trackPlain(path);
                    }
                    final View progress = view.findViewById(R.id.progress);
                    ImageView imageView = (ImageView) view.findViewById(R.id.image);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.toggleToolbar();
                        }
                    });
                    // Tiles are loaded from path, and the page's progress view stays visible from
                    // the start of initialization until it finishes.
                    TileBitmapDrawable.attachTileBitmapDrawable(imageView, path, null, new TileBitmapDrawable.OnInitializeListener() {
                        @Override
                        public void onStartInitialization() {
                            progress.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFinishInitialization(TouchImageView view) {
                            progress.setVisibility(View.GONE);
                        }
                    });
                    container.addView(view, 0);
                }
                return view;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only in encrypted mode is the path recorded for this position passed to MediaCore.pr
            // with false; positions with no recorded path are skipped.
            if (activity.encrypted) {

                String tmp = activity.pathsByPosition.get(position);
                if (tmp != null && tmp.length() > 0) {
                    MediaCore.pr(tmp, false);
                }
            }
            ViewGroup view = (ViewGroup) object;
            container.removeView(view);
            // Image pages are assumed to hold a TouchImageView as their first child. Clearing its
            // drawable lets the bitmap go with the page. A page that failed to build is null.
            if (view != null && !(view instanceof VideoViewer)) {
                ((TouchImageView) view.getChildAt(0)).setImageDrawable(null);
            }

        }
    }
}
