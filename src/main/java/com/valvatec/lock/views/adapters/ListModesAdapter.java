/*
 * Backs a ListView of lock modes and takes mode updates as a ModeUIController. onModesLoaded hands
 * each new list to setModes, which stores it, caches its size as the row count and redraws. Each
 * row shows the mode's name and an on or off switch image, and hides the remove button for
 * built-in modes. Its remove and shortcut buttons get listeners holding the row index. Removal
 * asks first in a dialog whose confirm button has the presenter remove the mode's shortcut and
 * then delete the mode. release drops the context, inflater and presenter.
 */
package com.valvatec.lock.views.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatec.data.lock.ModeEntity;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.ModePresenter;
import com.valvatec.lock.presenter.ModeUIController;

import java.util.ArrayList;

public class ListModesAdapter extends BaseAdapter implements ModeUIController {
    
    public static int modeCounter = 0;
    Context context;
    ArrayList modes;
    ModePresenter presenter;
    /**
     * Row count cached by setModes; zero until the first list arrives, so getView is not asked for
     * a row before modes is set.
     */
    int count;
    private LayoutInflater inflater;

    public void setModes(ArrayList modes) {
        this.modes = modes;
        this.count = modes.size();
        this.notifyDataSetChanged();
    }
    
    /**
     * getView, the dialog and the button listeners all use these fields, so call this only once
     * the list is no longer shown.
     */
    public void release() {
        this.inflater = null;
        this.presenter = null;
        this.context = null;
    }
    
    public ListModesAdapter(Context context, ModePresenter presenter) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.presenter = presenter;
    }
    
    @Override
    public int getCount() {
        return this.count;
    }
    
    @Override
    public Object getItem(int index) {
        // Returns the position itself, boxed, not the ModeEntity; the listeners here read modes
        // directly instead.
        return Integer.valueOf(index);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ModeEntity entity = (ModeEntity) this.modes.get(index);
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.modes_list_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(2131296465);
            holder.removeView = (ImageView) convertView.findViewById(R.id.remover);
            holder.shortcutView = (ImageView) convertView.findViewById(R.id.shortcut);
            holder.switchView = (ImageView) convertView.findViewById(R.id.modeSwitch);
            // The holder rides in the tag so a recycled convertView skips the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.nameView.setText(entity.name);
        if(entity.enabled) {
            holder.switchView.setImageResource(R.drawable.ic_turn_on);
        } else {
            holder.switchView.setImageResource(R.drawable.ic_turn_off);
        }
        
        if(entity.builtIn) {
            holder.removeView.setVisibility(View.GONE);
        } else {
            holder.removeView.setVisibility(View.VISIBLE);
        }
        
        // New listeners are set on every call, since a recycled row may now show another index;
        // each captures the index it is bound to.
        holder.removeView.setOnClickListener(new RemoveClick(this, index));
        holder.shortcutView.setOnClickListener(new ShortcutClick(this, index, entity));
        return convertView;
    }
    
    @Override
    public void onModesLoaded(ArrayList arrayList) {

        // Goes through setModes, so the row count follows the new list and the view refreshes.
        setModes(arrayList);
    }
    
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    public void onModeAdded() {
    }
    
    public void onModeRemoved() {
    }
    
    public void onModeChanged() {
    }

    /**
     * The title joins the REMOVE_MODE string and the mode's name with a space; Cancel only
     * dismisses, while Remove goes to RemoveConfirm with the same index.
     */
    void showModeDialog(int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        String name = (((ModeEntity) this.modes.get(index)).name);
        builder.setTitle(this.context.getResources().getString(R.string.REMOVE_MODE) + " " + name)
                .setNegativeButton(context.getResources().getString(R.string.CANCEL), new RemoveCancel(this))
                .setPositiveButton(context.getResources().getString(R.string.REMOVE), new RemoveConfirm(this, index))
                .create().show();
    }

    /**
     * The remove button of a row: asks before the mode at the row's index is removed.
     */
    private static class RemoveClick implements View.OnClickListener {
        final ListModesAdapter adapter;
        final int index;

        RemoveClick(ListModesAdapter adapter, int index) {
            this.adapter = adapter;
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            adapter.showModeDialog(index);
        }
    }

    private static class ShortcutClick implements View.OnClickListener {
        ShortcutClick(ListModesAdapter adapter, int position, ModeEntity entity) {
            this.adapter = adapter;
            this.position = position;
            this.entity = entity;
        }

        final ListModesAdapter adapter;
        final int position;
        final ModeEntity entity;

        @Override
        public void onClick(View view) {
            // The shortcut is added for the mode now at the captured position in modes, while the
            // toast names the entity captured when the row was bound.
            this.adapter.presenter.addShortcut((ModeEntity) this.adapter.modes.get(this.position));
            String message = this.adapter.context.getString(R.string.SHORTCUT_CREATED);
            Toast.makeText(this.adapter.context, entity.name + " " + message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Confirms the removal: the mode's home-screen shortcut goes, then the mode, and the list reloads.
     */
    private static class RemoveConfirm implements DialogInterface.OnClickListener {
        final ListModesAdapter adapter;
        final int index;

        RemoveConfirm(ListModesAdapter adapter, int index) {
            this.adapter = adapter;
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Reads the mode at the index captured when the row was bound.
            ModeEntity mode = (ModeEntity) adapter.modes.get(index);
            adapter.presenter.removeShortcut(mode);
            adapter.presenter.deleteModes(mode);
        }
    }

    /**
     * Cancels the removal.
     */
    private static class RemoveCancel implements DialogInterface.OnClickListener {
        final ListModesAdapter adapter;

        RemoveCancel(ListModesAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closes the dialog and leaves the mode as it is.
            dialog.dismiss();
        }
    }

    /**
     * The views of one modes_list_item row, kept in the row's tag.
     */
    static class ViewHolder {
        /**
         * Filled once when a row is inflated and reused while the row is recycled.
         */
        TextView nameView;
        ImageView removeView;
        ImageView shortcutView;
        ImageView switchView;
    }
}
