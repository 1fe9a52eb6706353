package com.valvatec.lock;

import com.valvatec.common.Utils;
import com.valvatec.lock.meta.MSafeFolder;

class ExploreCommonFolder$2 implements Runnable {

    final ExploreCommonFolder activity;

    ExploreCommonFolder$2(ExploreCommonFolder exploreCommonFolder) {
        this.activity = exploreCommonFolder;
    }

    @Override
    public void run() {
        // Once the editor is destroyed, the reload returns without touching the views.
        if (this.activity.editor.isDestroyed())
            return;
        this.activity.entries = MSafeFolder.getFolders();
        this.activity.count = this.activity.entries.size();
        // The editor learns the new count before its edit button is shown again.
        this.activity.editor.onItemChecked(this.activity.count);
        this.activity.editor.showEditButton();
        // An empty folder list hides the list and shows the tips view.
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
