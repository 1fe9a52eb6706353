package com.valvatec.lock;

import com.valvatec.common.Utils;
import com.valvatec.lock.meta.MCommonFile;

class ExploreCommonFile$2 implements Runnable {

    final ExploreCommonFile activity;

    ExploreCommonFile$2(ExploreCommonFile exploreCommonFile) {
        this.activity = exploreCommonFile;
    }

    @Override
    public void run() {
        // Once the editor is destroyed, the reload returns without touching the views.
        if (this.activity.editor.isDestroyed())
            return;
        this.activity.files = MCommonFile.listDirectoriesFirst(this.activity.currentDir);
        this.activity.count = this.activity.files.size();
        // The editor learns the new item count before its edit button is shown again.
        this.activity.editor.onItemChecked(this.activity.count);
        this.activity.editor.showEditButton();
        // An empty directory hides the list and shows the tips view instead.
        if (this.activity.count == 0) {
            this.activity.listView.setVisibility(8);
            this.activity.tipsView.setVisibility(0);
        } else {
            this.activity.tipsView.setVisibility(8);
            this.activity.listView.setVisibility(0);
        }
        Utils.refreshList(this.activity.listView);
        this.activity.progressBar.setVisibility(8);
    }
}
