package com.valvatec.lock.views.adapters;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatec.data.lock.ModeEntity;
import com.valvatec.lock.R;
import com.valvatec.lock.presenter.ModePresenter;
import com.valvatec.lock.presenter.ModeUIController;

import java.util.ArrayList;

/**
 * A list of ModeEntity rows with an on/off icon, a remove button and a shortcut button.
 */
public class ListModesAdapter extends BaseAdapter implements ModeUIController {
    
    public static int modeCounter = 0;
    Context context;
    ArrayList modes;
    ModePresenter presenter;
    int count;
    private LayoutInflater inflater;

    /**
     * count is taken from the list here, and getCount returns only this cached value.
     */
    public void setModes(ArrayList modes) {
        this.modes = modes;
        this.count = modes.size();
        this.notifyDataSetChanged();
    }
    
    /**
     * After release, the context, inflater and presenter are null, so the adapter must not build
     * views or handle clicks again.
     */
    public void release() {
        this.inflater = null;
        this.presenter = null;
        this.context = null;
    }
    
    public ListModesAdapter(Context context, ModePresenter presenter) {
        super();
        this.context = context;
        this.modes = modes;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.presenter = presenter;
    }
    
    @Override
    public int getCount() {
        return this.count;
    }
    
    @Override
    public Object getItem(int index) {
        // Returns the boxed index, not the ModeEntity.
        return Integer.valueOf(index);
    }
    
    @Override
    public long getItemId(int position) {
        return ((long) position);
    }
    
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ListModesAdapter$ViewHolder holder;
        ModeEntity entity = (ModeEntity) this.modes.get(index);
        // Views are inflated once and their children are cached in the tag for reuse.
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.modes_list_item, parent, false);
            holder = new ListModesAdapter$ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(2131296465);
            holder.removeView = (ImageView) convertView.findViewById(R.id.remover);
            holder.shortcutView = (ImageView) convertView.findViewById(R.id.shortcut);
            holder.switchView = (ImageView) convertView.findViewById(R.id.modeSwitch);
            convertView.setTag(holder);
        } else {
            holder = (ListModesAdapter$ViewHolder) convertView.getTag();
        }
        
        holder.nameView.setText(entity.name);
        if(entity.enabled) {
            holder.switchView.setImageResource(R.drawable.ic_turn_on);
        } else {
            holder.switchView.setImageResource(R.drawable.ic_turn_off);
        }
        
        // Built-in modes have no remove button.
        if(entity.builtIn) {
            holder.removeView.setVisibility(View.GONE);
        } else {
            holder.removeView.setVisibility(View.VISIBLE);
        }
        
        // Listeners are set on every bind because a reused row still holds the previous row's
        // index.
        holder.removeView.setOnClickListener(new ListModesAdapter$1(this, index));
        holder.shortcutView.setOnClickListener(new ListModesAdapter$2(this, index, entity));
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
     * Asks for confirmation before removing the mode at index. The index is passed to the positive
     * button's handler.
     */
    void showModeDialog(int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        String name = (((ModeEntity) this.modes.get(index)).name);
        builder.setTitle(this.context.getResources().getString(R.string.REMOVE_MODE) + " " + name)
                .setNegativeButton(context.getResources().getString(R.string.CANCEL), new ListModesAdapter$4(this))
                .setPositiveButton(context.getResources().getString(R.string.REMOVE), new ListModesAdapter$3(this, index))
                .create().show();
    }

}
