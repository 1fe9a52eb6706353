/*
 * Keeps the selection as a boolean array plus a running count, so getSelectedCount needs no scan.
 * Every mutator here keeps the count equal to the number of true entries. getCheckedStates hands
 * out the live array, so a write through it is not reflected in the count.
 */
package com.valvatec.lock.controller;

import java.util.Arrays;

/**
 * The selection of an editable file list: one check per item. setChecked(count) starts a new
 * listing of count items with nothing selected.
 */
public class CFileEditor {
    boolean[] checked = new boolean[0];
    int selectedCount;

    public void setChecked(int count) {
        checked = new boolean[count];
        selectedCount = 0;
    }

    /** The number of items in the listing. */
    public int getItems() {
        return checked.length;
    }

    public void toggle(int position) {
        checked[position] = !checked[position];
        // Flipping the check and then adjusting the count keeps them in step: with 2 selected,
        // toggling a checked item leaves 1. A position outside the array throws.
        selectedCount += checked[position] ? 1 : -1;
    }

    public boolean isSelected(int position) {
        // A position at or past the end reads as unselected instead of throwing, for example every
        // position after release shrinks the listing to 0.
        return position < checked.length && checked[position];
    }

    public void selectAll() {
        Arrays.fill(checked, true);
        selectedCount = checked.length;
    }

    public void clearSelection() {
        Arrays.fill(checked, false);
        selectedCount = 0;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public boolean[] getCheckedStates() {
        return checked;
    }

    public void release() {
        // Same as starting a new listing of zero items.
        setChecked(0);
    }
}
