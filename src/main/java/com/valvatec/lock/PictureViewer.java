/*
 * Shows the images of one folder entry in a swipeable pager, either as plain files (normal mode)
 * or as encrypted files shown through preview paths (safe mode), and lets the user encrypt or
 * decrypt the current image. readIntent or restoreState first fill the position, mode and folder
 * entry, and initViews then builds the pager and starts a folder load with loadCursorTask as its
 * callback. loadCursorTask takes the mode's cursor, sizes and refreshes the pager and closes any
 * progress dialog. The confirm dialog runs normalTask or safeTask, which convert the current file
 * and reload the folder through that same callback.
 */
package com.valvatec.lock;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.diegocarloslima.byakugallery.lib.TileBitmapDrawable;
import com.diegocarloslima.byakugallery.lib.TouchImageView;
import com.valvatec.data.media.MediaCore;
import com.valvatec.lib.async.LoadingTask;
import com.valvatec.lock.io.FileDBHelper;
import com.valvatec.lock.meta.MNormalFile;
import com.valvatec.lock.meta.MSafeFile;

public class PictureViewer extends AbsActivity {

    /**
     * Page to show; saved under "which", updated on every page change and reapplied by
     * loadCursorTask after each reload.
     */
    int currentPosition;

    LinearLayout bottomActionBar;

    FrameLayout topActionBar;

    ViewPager pager;

    TextView title;

    /**
     * Selects the cursor source, the task, the title column and the encrypt button icon.
     */
    boolean normalMode;
    protected FileDBHelper.FolderEntry folderEntry;
    String currentPath;
    /**
     * Replaced on every loadCursorTask run and shared by the adapter, the page listener and both
     * tasks, all of which move its position.
     */
    Cursor cursor;

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_action_back_dark;
    }

    /**
     * Adapter count; stays 0 until the first cursor load, so the pager starts empty.
     */
    int pageCount;

    /**
     * Decrypts the file under the current page, using column 1 as its name and column 0 as its
     * time.
     */
    LoadingTask safeTask = new LoadingTask() {

        @Override
        protected void doLoad() {
            cursor.moveToPosition(pager.getCurrentItem());
            String name = cursor.getString(1);
            long time = cursor.getLong(0);
            // decrypt
            HandleFileService.decryptFile(folderEntry, name, time);
            currentPath = folderEntry.bucketUrl + name;

            // reload all after decrypt one file
            MSafeFile.reloadFolder(loadCursorTask, folderEntry);

            // Makes onBackPressed report RESULT_OK.
            resultChanged = true;
        }
    };

    @Override
    public void onBackPressed() {
        // Without a completed task, the default result is left untouched.
        if (resultChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    boolean resultChanged;

    /**
     * Encrypts the file under the current page; it reads the same columns as safeTask.
     */
    LoadingTask normalTask = new LoadingTask() {

        @Override
        protected void doLoad() {
            cursor.moveToPosition(pager.getCurrentItem());
            String name = cursor.getString(1);
            long time = cursor.getLong(0);
            // encrypt
            HandleFileService.encryptFile(folderEntry, name, time);

            // refresh itself
            MNormalFile.reloadFolder(loadCursorTask, folderEntry);

            resultChanged = true;
        }
    };

    ProgressDialog progressDialog;

    public void showProgressDialog() {
        try {
            progressDialog = new ProgressDialog(context);
            // The dialog is not cancelable, so it stays up until loadCursorTask cancels it; errors
            // while showing it are only printed.
            progressDialog.setTitle(normalMode ? R.string.encrypt_title
                    : R.string.decrypt_title);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * true yields the encrypt task, false yields the decrypt task.
     */
    protected LoadingTask getTask(boolean normalMode) {
        return normalMode ? normalTask : safeTask;
    }

    public void showConfirmDialog() {
        // Each branch passes the literal matching its own mode, so the chosen task equals
        // getTask(normalMode); the negative button only dismisses.
        if (normalMode)
            new AlertDialog.Builder(context).setTitle(R.string.encrypt_title)
                    .setIcon(R.drawable.icon).setMessage(R.string.encrypt_desc)
                    .setPositiveButton(R.string.encrypt_yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    showProgressDialog();
                                    getTask(true).load(null);
                                }
                            }).setNegativeButton(android.R.string.no, null).create()
                    .show();
        else
            new AlertDialog.Builder(context).setTitle(R.string.decrypt_title)
                    .setIcon(R.drawable.icon).setMessage(R.string.decrypt_desc)
                    .setPositiveButton(R.string.decrypt_yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    showProgressDialog();
                                    getTask(false).load(null);
                                }
                            }).setNegativeButton(android.R.string.no, null).create()
                    .show();
    }


    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match the extras read in readIntent, so both restore paths fill the same three
        // fields.
        outState.putInt("which", currentPosition);
        outState.putBoolean("normal", normalMode);
        outState.putParcelable("entry", folderEntry);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        currentPosition = savedInstanceState.getInt("which");
        normalMode = savedInstanceState.getBoolean("normal");
        folderEntry = savedInstanceState.getParcelable("entry");
    }

    @Override
    protected void readIntent(Intent intent) {
        // Missing extras give position 0 and safe mode.
        currentPosition = intent.getIntExtra("which", 0);
        normalMode = intent.getBooleanExtra("normal", false);
        folderEntry = intent.getParcelableExtra("entry");
    }

    Animation fadeInAnimation, fadeOutAnimation;
    @Override
    public void initViews() {
        setContentView(R.layout.photo_view);
        ButterKnife.inject(this);

        findViewById(R.id.help).setVisibility(View.GONE);
        bottomActionBar.setVisibility(View.VISIBLE);

        fadeInAnimation = AnimationUtils
                .loadAnimation(this, R.anim.fadein);
        fadeOutAnimation = AnimationUtils
                .loadAnimation(this, R.anim.fadeout);

        bottomActionBar.findViewById(R.id.select_all).setVisibility(View.GONE);
        // The title stays empty until the first page is instantiated.
        setTitleText(R.string.empty);
        // Keeps one page on each side, so at most three pages hold bitmaps and, in safe mode,
        // preview paths.
        pager.setOffscreenPageLimit(1);
        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page after a reload, so
                // pages read the new cursor rows.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final ViewGroup item = (ViewGroup) LayoutInflater.from(container.getContext())
                        .inflate(R.layout.gallery_view_pager_sample_item, container, false);
                // Each instantiation moves the shared cursor and overwrites the title with this
                // page's name.
                cursor.moveToPosition(position);
                String path = cursor.getString(1);
                if (normalMode) {
                    title.setText(cursor.getString(2));
                } else {
                    // first set name at title
                    title.setText(path);

                    // In safe mode column 1 is a name relative to bucketUrl, and the image is
                    // loaded from the returned preview path. The page keeps its file for destroyItem.
                    item.setTag(folderEntry.bucketUrl + path);
                    path = MediaCore.getPreviewPath(folderEntry.bucketUrl + path, true);
                }
                final View progressBar = item.findViewById(R.id.gallery_view_pager_sample_item_progress);
                final ImageView imageView = (ImageView)item.findViewById(R.id.gallery_view_pager_sample_item_image);
                imageView.setOnClickListener(barToggleListener);
                // The progress bar is hidden only on completion; after an error it stays visible.
                TileBitmapDrawable.attachTileBitmapDrawable(imageView, path, null,
                        new TileBitmapDrawable.OnLoadBitmapListener() {
                            @Override
                            public void onLoadPartialBitmap(TileBitmapDrawable drawable) {
                            }

                            @Override
                            public void onLoadCompleted(TileBitmapDrawable drawable) {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                container.addView(item, 0);
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Releases the safe-mode preview taken in instantiateItem, using the full path
                // stored in the tag.
                if (!normalMode)
                    MediaCore.getPreviewPath((String) ((View) object).getTag(), false);
                ViewGroup item = (ViewGroup)object;
                container.removeView(item);
                // Relies on the image view being the item's first child; clearing its drawable
                // drops the bitmap reference.
                TouchImageView imageView = (TouchImageView)item.getChildAt(0);
                imageView.setImageDrawable(null);
            }
        };
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Title column follows the mode: 2 in normal mode, 1 in safe mode, matching
                // instantiateItem.
                cursor.moveToPosition(i);
                if (normalMode) {
                    title.setText(cursor.getString(2));
                } else {
                    title.setText(cursor.getString(1));
                }
                currentPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Search, settings and delete buttons are not used by this viewer.
        setViewsVisibility(View.GONE, R.id.search_button, R.id.setting, R.id.del);

        if (normalMode) {
            MNormalFile.loadFolder(loadCursorTask, folderEntry);
        } else {
            ((ImageButton) findViewById(R.id.encrypt)).setImageResource(R.drawable.ic_action_not_secure);
            MSafeFile.loadFolder(loadCursorTask, folderEntry);
        }
    }

    /**
     * Tapping an image hides or shows both bars together, fading them out or in.
     */
    View.OnClickListener barToggleListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bottomActionBar.getVisibility() == View.VISIBLE) {
                bottomActionBar.setVisibility(View.GONE);
                topActionBar.setVisibility(View.GONE);
                topActionBar.startAnimation(fadeOutAnimation);
                bottomActionBar
                        .startAnimation(fadeOutAnimation);
            } else {
                bottomActionBar.setVisibility(View.VISIBLE);
                topActionBar.setVisibility(View.VISIBLE);
                topActionBar.startAnimation(fadeInAnimation);
                bottomActionBar.startAnimation(
                        fadeInAnimation);
            }
        }
    };

    Runnable loadCursorTask = new Runnable() {
        @Override
        public void run() {
            // Runs after both the first load and every reload, so the cursor is always the latest
            // one for the current mode.
            cursor = normalMode ? MNormalFile.getCursor()
                    : MSafeFile.getCursor();
            try {
                pageCount = cursor.getCount();
                // An empty folder, for example after its last image is converted, is routed to the
                // catch so the activity finishes with RESULT_OK.
                if (pageCount == 0)
                    throw new RuntimeException();
                pager.getAdapter().notifyDataSetChanged();
                // Restores the saved or last-viewed page; ViewPager clamps an index past the end
                // to the last page.
                pager.setCurrentItem(currentPosition);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including the empty case, ends the viewer and reports a change to
                // the caller.
                setResult(RESULT_OK);
                finish();
            } finally {
                // Runs on every path so the non-cancelable progress dialog never stays open.
                if (progressDialog != null)
                    progressDialog.cancel();
            }
        }
    };
}
