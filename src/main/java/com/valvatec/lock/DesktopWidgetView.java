/*
 * Builds and refreshes the content of a floating widget: a close button and a grid of switches,
 * the first pausing or resuming protection and one per profile. buildSwitches derives the switch
 * list from Pref, SafeDB and MProfiles; createView hands it to a WidgetAdapter together with the
 * context, container and worker, and refresh rebuilds it through the adapter already on the grid.
 * Taps reach the adapter's item listener, which calls the worker and updates the items' checked
 * state.
 */
package com.valvatec.lock;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.valvatec.lib.io.SafeDB;
import com.valvatec.lib.view.WidgetContainer;
import com.valvatec.lock.aidl.IWorker;
import com.valvatec.lock.meta.MProfiles;
import com.valvatec.lock.meta.Pref;
import com.valvatec.lock.view.WidgetSwitch;

import java.util.ArrayList;
import java.util.List;

public class DesktopWidgetView {

    /**
     * Reaches the adapter that createView put on the grid; any failure, such as a missing grid or
     * another adapter type, is logged and the widget stays as it was.
     */
    public static void refresh(WidgetContainer container) {
        try {
            WidgetAdapter adapter = (WidgetAdapter) ((GridView) container.findViewById(R.id.switches)).getAdapter();
            adapter.setItems(buildSwitches(adapter.context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static View createView(final Context context, final WidgetContainer container, IWorker worker) {
        View content = LayoutInflater.from(context).inflate(R.layout.widget_content, container, false);
        content.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.listener.onClose();
            }
        });

        GridView gridView = (GridView) content.findViewById(R.id.switches);
        List<WidgetSwitch.Data> switchData = buildSwitches(context);
        WidgetAdapter adapter = new WidgetAdapter();
        adapter.context = context;
        adapter.items = switchData;
        adapter.container = container;
        adapter.worker = worker;
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(adapter.itemClickListener);

        return content;
    }

    /**
     * Position 0 is always the protection switch, checked while protection is not paused; the
     * profiles follow in MProfiles order, and only the one equal to SafeDB's "active_profile",
     * default "Default", is checked. The item listener relies on this order.
     */
    public static List<WidgetSwitch.Data> buildSwitches(Context context) {
        List<WidgetSwitch.Data> list = new ArrayList<>();
            list.add(new WidgetSwitch.Data(context.getResources().getString(!Pref.isProtectPaused()?R.string.protecting : R.string.pause_protect), R.drawable.protect_switch, !Pref.isProtectPaused(),true));

        String profileName = SafeDB.defaultDatabase().getString("active_profile", "Default");
        for (String pn : MProfiles.getProfileNames()) {
            list.add(new WidgetSwitch.Data(pn, R.drawable.profile, pn.equals(profileName), true));
        }

        return list;
    }

    /**
     * Its fields are set directly by createView; getCount needs items set first.
     */
    static class WidgetAdapter extends BaseAdapter {
        static final int PROTECT = 0;
        public List<WidgetSwitch.Data> items;
        public Context context;
        WidgetContainer container;
        IWorker worker;

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * The old list is cleared before the swap, so anyone else holding it sees it empty.
         */
        public void setItems(List<WidgetSwitch.Data> items) {
            if (this.items != null && this.items.size() > 0) {
                this.items.clear();
            }
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WidgetSwitch ws;
            // Rows are reused through the tag, so every bind sets title, icon and check state
            // afresh.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.widget_switch, parent, false);
                ws = new WidgetSwitch(convertView);
                convertView.setTag(ws);
            } else {
                ws = (WidgetSwitch) convertView.getTag();
            }
            ws.position = position;

            WidgetSwitch.Data data = items.get(position);
            ws.title.setText(data.title);
            ws.icon.setImageResource(data.iconRes);
            if (data.checked) {
                ws.check(data.animate);
            } else {
                ws.uncheck(data.animate);
            }

            return convertView;
        }

        public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view,
                                    final int position, long id) {
                final WidgetSwitch.Data data= items.get(position);
                // Position 0 is the protection switch; every other position is a profile.
                switch (position) {
                    case PROTECT:
                        try {
                            // While protection is on, a tap opens ToggleActivity with action 3 and
                            // closes the widget rather than pausing here.
                            if(data.checked){
                            context.startActivity(new Intent(context, ToggleActivity.class).putExtra("action", 3).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                            container.listener.onClose();
                            } else {
                            // While paused, a tap resumes at once: the item is checked, Pref
                            // unpaused, the worker refreshes protection and turns the notification
                            // on when "sn" is set.
                            data.checked=true;
                            Pref.setProtectPaused(false);
                                worker.refreshProtection();
                            if (App.getPreferences().getBoolean("sn", false)) {
                                worker.setNotification(true);
                            }
                                    notifyDataSetChanged();
                            data.title=context.getString(R.string.protecting);
                           Toast.makeText(context,R.string.protecting,Toast.LENGTH_SHORT).show();
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // Tapping the already checked profile does nothing; otherwise the work is
                        // posted through App.post rather than run inside the click.
                        if (!data.checked) {
                            App.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Unchecks every profile from index 1, leaving the protection
                                    // switch alone, so only the tapped profile ends up checked.
                                    for (int i = 1; i < items.size(); i++) {
                                        items.get(i).checked = false;
                                    }
                                    try {
                                        String pn = SafeDB.defaultDatabase().getString("active_profile", "Default");
                                        // The worker switches only when the tapped name differs
                                        // from the stored active one; protection is resumed either
                                        // way, as for the protect switch.
                                        if (!pn.equals(data.title)) {
                                            worker.switchProfile(MProfiles.getProfiles().get(MProfiles.indexOfProfile(data.title)));
                                        }

                                        data.checked = true;
                                        Pref.setProtectPaused(false);
                                        worker.refreshProtection();
                                        if (App.getPreferences().getBoolean("sn", false)) {
                                            worker.setNotification(true);
                                        }
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                    // The list is redrawn and the toast shown even when a worker
                                    // call threw.
                                    notifyDataSetChanged();
                                    Toast.makeText(context, context.getString(R.string.lock_now, data.title), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        break;
                }
            }
        };
    }
}
