/*
 * Drives the multi-select and encrypt/decrypt workflow of a file grid and tracks one background
 * run in HandleFileService. Clicks and long clicks toggle edit mode and the selection kept by
 * CFileEditor. processSelectedFiles starts the service with either checked flags plus the current
 * folder or the chosen entries, shows a progress dialog, then binds and registers clientMessenger.
 * ClientHandler turns the service's progress, finish and failure messages into dialog updates.
 * finishOperation unbinds, closes the dialog and leaves edit mode, and release runs it before
 * dropping every reference. The host supplies data and callbacks through IFileEditorTarget.
 */
package com.valvatec.lock.view;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.valvatec.common.Utils;
import com.valvatec.lock.App;
import com.valvatec.lock.HandleFileService;
import com.valvatec.lock.R;
import com.valvatec.lock.controller.CFileEditor;
import com.valvatec.lock.io.FileDBHelper;

import java.util.ArrayList;
import java.util.List;

public class VFileEditor {
    /**
     * Holds the checked state per position; set to null by release, so later calls must check it.
     */
    CFileEditor mController;
    // Message code for interprocess communications
    static final int CODE_FAILURE_LIST = 4;
    /**
     * Codes 1 (register) and 2 (cancel) go to the service; 3, 4 and 5 come back to ClientHandler.
     */
    static final int CODE_TASKS_FINISHED = 3;

    /**
     * Filled by the view injector when the constructor runs.
     */
    AbsListView gridView;
    View actionBar;
    View editButton;

    /**
     * Non-null only while a run is in progress; finishOperation dismisses and clears it.
     */
    ProgressDialog progressDialog;
    Context context;
    ServiceConnection serviceConnection;
    /**
     * serviceMessenger is set in onServiceConnected; clientMessenger is sent as replyTo so replies
     * reach ClientHandler.
     */
    Messenger serviceMessenger, clientMessenger;
    boolean editMode = false;
    /**
     * Denominator of the progress title: the selected count when items are sent, else 1.
     */
    int totalCount;
    IFileEditorTarget target;
    /**
     * Read and written only under this object's monitor.
     */
    boolean destroyed;

    public VFileEditor(View root, IFileEditorTarget target) {
        // Injection must come first, since the lines below use editButton.
        ButterKnife.inject(this, root);
        this.target = target;
        this.destroyed = false;
        this.context = root.getContext();
        // ClientHandler is built without a Looper, so it binds to the constructing thread's
        // Looper; the constructor needs a thread that has one.
        clientMessenger = new Messenger(new ClientHandler());
        mController = new CFileEditor();
        // Stays hidden until showEditButton is called.
        editButton.setVisibility(View.INVISIBLE);

        // hide the delete button when the target does not support deleting
        if (!target.canDelete()) {
            root.findViewById(R.id.del).setVisibility(View.GONE);
        }
    }

    public void selectAll() {
        mController.selectAll();
        Utils.refreshList(gridView);
    }

    /**
     * Outside edit mode a tap opens the item; inside it only flips that position's selection.
     */
    public void handleItemClick(int position) {
        if (editMode) {
            mController.toggle(position);
            Utils.refreshList(gridView);
        } else {
            target.openItem(position);
        }
    }


    /**
     * enterEditMode clears the selection first, so a long press that starts edit mode leaves just
     * the pressed item selected. Always returns true to consume the press.
     */
    public boolean handleItemLongClick(int position) {
        if (!editMode) {
            enterEditMode();
        }
        mController.toggle(position);
        Utils.refreshList(gridView);
        return true;
    }

    public void processSelectedFiles() {
        // With nothing selected only a toast is shown; no service is started or bound.
        if (mController.getSelectedCount() <= 0) {
            Toast.makeText(context, R.string.select_no_file, Toast.LENGTH_SHORT).show();
        } else {
            // Example: 4 items selected and shouldUseSelectedItems true gives max 4 and a first
            // title ending in "(1/4)"; otherwise max stays 1.
            int max = 1;
            if (target.shouldUseSelectedItems()) {
                startFileServiceWithItems();
                max = mController.getSelectedCount();
            } else {
                startFileService();
            }
            totalCount = max;
            progressDialog = new ProgressDialog(context);
            // Reset per file by progress messages (code 5), which pass the real max.
            progressDialog.setMax(1);
            updateProgressTitle(max, 1);
            progressDialog.setProgress(0);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            // Passing a null listener creates the button; the real handler is set after show().
            progressDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
            progressDialog.show();
            // The button exists only after show(). Replacing its click listener keeps the dialog
            // open while cancel is pending, instead of the default dismiss.
            progressDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                // Makes sure only one cancel message is sent; repeated taps do nothing.
                boolean cancelSent = false;

                @Override
                public void onClick(View v) {
                    if (!cancelSent) {
                        Message msg = Message.obtain();
                        // ask the service to cancel the running task
                        msg.what = 2;
                        try {
                            serviceMessenger.send(msg);
                            ((Button) (v)).setText(R.string.canceling);
                            cancelSent = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If the cancel cannot be sent, the run is torn down locally.
                            finishOperation(false);
                        }
                    }
                }
            });
            // A connection is created for each run. finishOperation and onServiceDisconnected clear
            // it.
            if (serviceConnection == null) {
                serviceConnection = new ServiceConnection() {

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        serviceMessenger = new Messenger(service);
                        Message msg = Message.obtain();
                        // register this client so the service can report back
                        msg.what = 1;
                        msg.replyTo = clientMessenger;
                        try {
                            serviceMessenger.send(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            finishOperation(false);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // Cleared before finishOperation so it skips unbinding a connection the
                        // system has already dropped.
                        serviceConnection = null;
                        serviceMessenger = null;
                        finishOperation(false);
                    }
                };
            }
            // Flags 0 do not create the service, so startFolderService has to run before this bind.
            if (!context.bindService(new Intent(context, HandleFileService.class), serviceConnection, 0)) {
                finishOperation(false);
            }
        }
    }

    /**
     * Sends the checked flags and current folder without an item list; the false flag tells the
     * service that no items are passed.
     */
    protected void startFileService() {

        boolean[] checked = mController.getCheckedStates();
        HandleFileService.startFolderService(
                mController.getSelectedCount(),
                checked,
                target.isEncryptMode(),
                false,
                target.getCurrentFolder(),
                null
        );
    }
    /**
     * Sends the chosen entries instead of flags. getFileItems must return at least as many entries
     * as there are checked states, in the same order.
     */
    protected void startFileServiceWithItems() {
        int total = mController.getSelectedCount();
        boolean[] checked = mController.getCheckedStates();
        boolean mode = target.isEncryptMode();
        List entries = target.getFileItems();
        ArrayList subEntries = new ArrayList(total);
        // Keeps index order: checked [true, false, true] selects entries 0 and 2.
        for (int i = 0; i< checked.length; i++) {
            if (checked[i]) {
                subEntries.add(entries.get(i));
            }
        }
        HandleFileService.startFolderService(
                total,
                null,
                mode,
                true,
                null,
                subEntries
        );
    }
    /**
     * update progress dialog title with current processing file count
     *
     * @param total  total processing file count
     * @param nowPos current processing file index
     */
    protected void updateProgressTitle(int total, int nowPos) {
        // Example: encrypt mode, total 4, nowPos 2 gives the encrypt title followed by " (2/4)".
        progressDialog.setTitle((target.isEncryptMode() ? context.getString(R.string.encrypt_title) : context.getString(R.string.decrypt_title)) + " (" + nowPos + "/" + total + ")");
    }

    public final boolean isItemSelected(int position) {
        // Selection left in the controller after exitEditMode is not shown, since edit mode is
        // off.
        return editMode && mController.isSelected(position);

    }

    private void enterEditMode() {
        target.onEditModeEntered();
        actionBar.setVisibility(View.VISIBLE);
        editButton.setSelected(true);
        editMode = true;
        // Each entry into edit mode starts from an empty selection.
        mController.clearSelection();
    }

    public void showEditButton() {
        editButton.setVisibility(View.VISIBLE);
    }
    public void exitEditMode() {
        target.onEditModeExited();
        // View updates are skipped once release has cleared the views.
        if (actionBar != null) {
            actionBar.setVisibility(View.GONE);
            editButton.setSelected(false);
        }
        editMode = false;
    }

    public void deleteSelected() {

    }
    public void toggleEditMode() {
        if (editMode) {
            exitEditMode();
        } else {
            enterEditMode();
        }
    }

    /**
     * Returns true only when it left edit mode, so the caller can skip its own back handling.
     */
    public boolean handleBackPressed() {
        boolean handled = false;
        if (editMode) {
            exitEditMode();
            handled = true;
        }
        return handled;
    }

    public void onItemChecked(int position) {
        // Guards against calls after release has cleared the controller.
        if (mController != null)
            mController.setChecked(position);
    }

    class ClientHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Completion: the run is torn down, then any failed names from the "fails" list
                // are shown, then a toast.
                case CODE_TASKS_FINISHED:
                    finishOperation(false);
                    if (msg.getData() != null && msg.getData().containsKey("fails")) {
                        ArrayList<String> fails = msg.getData().getStringArrayList("fails");
                        showFailedFiles(fails);
                    }
                    Toast.makeText(App.getContext(), R.string.cancel, Toast.LENGTH_SHORT).show();
                    break;
                // Same teardown and failure list as completion, without the toast.
                case CODE_FAILURE_LIST:
                    finishOperation(false);
                    if (msg.getData() != null && msg.getData().containsKey("fails")) {
                        ArrayList<String> fails = msg.getData().getStringArrayList("fails");
                        showFailedFiles(fails);
                    }
                    break;
                case 5:
                    // progress update: arg1 is the progress, arg2 packs the file index (high byte) and the max
                    try {
                        // arg2 packs the file index in its top 8 bits and the per-file max in its
                        // low 24: (3 << 24) | 1000 gives index 3 and max 1000.
                        int index = (msg.arg2 >>> 24);
                        int max = (msg.arg2 & 0xffffff);
                        progressDialog.setMax(max);
                        updateProgressTitle(totalCount, index);
                        progressDialog.setProgress(msg.arg1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private void showFailedFiles(ArrayList<String> fails) {
        AlertDialog failedDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog)
                .setIcon(R.drawable.indicator_input_error)
                .setTitle(R.string.cant_move_file)
                .setView(R.layout.scrollview)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        failedDialog.show();
        // The list is looked up after show(), once the dialog's layout is in place.
        ListView lv = (ListView) failedDialog.findViewById(R.id.abs_list);
        lv.setAdapter(new ArrayAdapter<String>(context, R.layout.textview, fails));
    }

    /**
     * Can be called more than once: each step is guarded by a null or mode check. releasing true
     * suppresses onOperationFinished. Any exception, such as unbinding a connection that was never
     * bound, is printed and ends the remaining steps.
     */
    private void finishOperation(boolean releasing) {
        try {
            if (serviceConnection != null) {
                context.unbindService(serviceConnection);
                serviceConnection = null;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (editMode) {
                exitEditMode();
                if (!releasing) {
                    // The host is told of the end only when edit mode was on and this is not a
                    // release.
                    target.onOperationFinished();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // Shares the monitor with isDestroyed, so the destroyed flag is read consistently.
        synchronized (this) {
            // Runs before the references are cleared, because teardown needs context, views and
            // target.
            finishOperation(true);
            if (mController != null) {
                mController.release();
                mController = null;
            }
            context = null;
            actionBar = null;
            editButton = null;
            target = null;
            gridView = null;
            destroyed = true;
        }
    }

    public boolean isDestroyed() {
        synchronized (this) {
            return destroyed;
        }
    }

    /**
     * Host callbacks; getFileItems is indexed by the same positions as the controller's checked
     * states.
     */
    public interface IFileEditorTarget {
        public void openItem(int position);
        public boolean canDelete();
        public boolean isEncryptMode();
        public void onEditModeEntered();
        public void onEditModeExited();
        public FileDBHelper.FolderEntry getCurrentFolder();
        public List getFileItems();
        public void onOperationFinished();
        boolean shouldUseSelectedItems();
    }
}
