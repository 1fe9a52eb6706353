package com.valvatec.lock;

import com.valvatec.common.Utils;
import com.valvatec.lock.meta.MSafeFile;

class ExploreCommonSingleFolder$1 implements Runnable {

    final ExploreCommonSingleFolder activity;

    ExploreCommonSingleFolder$1(ExploreCommonSingleFolder exploreCommonSingleFolder) {
        this.activity = exploreCommonSingleFolder;
    }

    @Override
    public void run() {
        this.activity.listView.setVisibility(0);
        // The cursor is replaced on every reload.
        this.activity.cursor = MSafeFile.getCursor();
        try {
            // Any failure here also closes the screen.
            this.activity.count = this.activity.cursor.getCount();
            // An empty folder is treated as an error and closes the screen.
            if (this.activity.count == 0) {
                throw new RuntimeException();
            }
            this.activity.editor.onItemChecked(this.activity.count);
        } catch (Exception e) {
            e.printStackTrace();
            // -1 equals RESULT_OK. The parent reloads on request code 1000 anyway.
            this.activity.setResult(-1);
            this.activity.finish();
            return;
        }
        Utils.refreshList(this.activity.listView);
        this.activity.progressBar.setVisibility(8);
    }
}
