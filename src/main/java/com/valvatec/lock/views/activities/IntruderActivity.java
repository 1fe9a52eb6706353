/*
 * Lists recorded intruder entries in a RecyclerView, and uses the arrival of that list to decide
 * whether to pop an alert dialog or a rating prompt. The fragment listens on the default EventBus
 * while attached, starts IntruderApi and LoadImagePresenter in onStart, requests a load in
 * onResume, and gets the result in onReceiveIntruders, which stores it and refreshes the adapter.
 * The adapter reads the shared fields intruders and intruderCount: a positive count adds a header
 * row at position 0 and shifts every entry down by one. Entries flagged rateTip become feedback
 * rows whose buttons bindMenuButtons wires.
 */
package com.valvatec.lock.views.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterfork.ButterFork;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvatec.common.TrackerApi;
import com.valvatec.common.Utils;
import com.valvatec.common.datatype.SBoolean;
import com.valvatec.commonview.WidgetContainer;
import com.valvatec.data.IntruderEntity;
import com.valvatec.data.Preference;
import com.valvatec.data.events.LoadIntruderEvent;
import com.valvatec.domain.IntruderApi;
import com.valvatec.lock.presenter.LoadImagePresenter;
import com.valvatec.lock.views.views.RecyclerScroller;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Gives RootActivity a title resource and the fragment to host.
 */
public class IntruderActivity  extends RootActivity {

    @Override
    protected int getTitleRes() {
        return 2131361839;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * setHasOptionsMenu(true) is what makes the fragment's onCreateOptionsMenu and
     * onOptionsItemSelected get called.
     */
    @Override
    protected Fragment createFragment() {
        Fragment fragment = new IntruderFragment();
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    /**
     * Its callbacks share state. intruders is replaced as a whole by each load event and read by
     * the adapter, intruderCount decides whether a header row exists, and startCount is the
     * persisted open counter used by the rating prompt.
     */
    public static class IntruderFragment extends Fragment {
        /**
         * Holds IntruderEntity objects as a raw list. It stays null until the first load event,
         * and getItemCount treats null as empty.
         */
        ArrayList intruders;
        LoadImagePresenter imagePresenter;
        IntruderApi api;
        LinearLayout emptyView;

        RecyclerScroller scroller;

        /**
         * Static, so every fragment instance shares it. While it reads true, a non-empty load
         * shows the intruder alert, and showIntruderAlert sets it to false afterwards.
         */
        private static final SBoolean dialogShown = new SBoolean("_cplva_if_f_",true);



        /**
         * Shows the intruder alert: a dialog with an animated image and a sound. The SoundPool is
         * released when the dialog's button dismisses it or when back or a touch outside cancels it.
         */
        public void showIntruderAlert()
        {
            View root = getLayoutInflater(null).inflate(2130903198, null, false);
            final View img = root.findViewById(2131296686);
            img.setBackgroundResource(2130837696);
            // The pool plays at most one stream at a time.
            final SoundPool sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            final int alert = sp.load(getActivity(), 2131230723, 0);
            // load returns before the sample is ready, and playing too early gives no sound, so
            // play and the animation are delayed by 200 ms.
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable can fire after the button has already released the pool or the
                    // fragment has detached. Any exception is printed rather than thrown.
                    try {
                        // Full volume on both channels, priority 1, loop 0 (play once), rate 1
                        // (normal speed).
                        sp.play(alert, 1, 1, 1, 0, 1);
                        img.startAnimation(AnimationUtils.loadAnimation(getActivity(), 2130968601));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);

            ((TextView) root.findViewById(2131296687)).setText(2131362100);
            final AlertDialog dialog = new AlertDialog.Builder(getActivity(), 2131493132)
                    .setView(root).create();
            // Back or a touch outside cancels the dialog, and only this path reaches the cancel
            // listener.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    sp.release();
                }
            });
            // dismiss does not trigger the cancel listener, so the pool is released here
            // explicitly.
            root.findViewById(2131296688).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sp.release();
                }
            });
            dialog.show();
            // Cleared only after the dialog is shown, so the next non-empty load falls through to
            // the rating-prompt check instead.
            dialogShown.set(false);

        }

        /**
         * Read once when the fragment is constructed. The rating counter and the "never" choice
         * live here.
         */
        SharedPreferences preferences = Preference.getPreferences();

        /**
         * intruderCount is reloaded from Preference on each load event once the view exists.
         * startCount is set in onStart.
         */
        int intruderCount, startCount;
        RecyclerView recyclerView;
        boolean showHeader;

        /**
         * Registration lasts from attach to detach, so load events only arrive while getContext is
         * usable for the dialogs built in onReceiveIntruders.
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            EventBus.getDefault().register(this);
        }

        @Override
        public void onDetach() {
            super.onDetach();
            EventBus.getDefault().unregister(this);
        }

        /**
         * Runs for LoadIntruderEvent posts carrying this tag. The alert takes precedence over the
         * rating prompt, and neither appears for an empty list.
         */
        @Subscriber(tag ="_cpde_lie_done_")
        public void onReceiveIntruders(LoadIntruderEvent event)
        {
            intruders = event.intruders;
            if(intruders.size()>0){
                if(dialogShown.get()) {
                    showIntruderAlert();
                }else if(!preferences.getBoolean("five_s_ed", false)&& (startCount==1||startCount==4||startCount==8)) {
                    View root = View.inflate(getContext(), 2130903118, null);
                    final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                    dialog.setView(root);
                    dialog.show();

                    final View rate = root.findViewById(2131296537);
                    rate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    final View cancel = root.findViewById(2131296538);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    final View never = root.findViewById(2131296539);
                    never.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Persisting true makes the condition above fail on every later load.
                            preferences.edit().putBoolean("five_s_ed", true).apply();
                            dialog.cancel();
                        }
                    });
                }

            }

            // Before onCreateView stores recyclerView, the list is kept but no refresh happens.
            // The adapter reads intruders when it is first laid out.
            if(recyclerView!=null) {
                // A positive value here turns on the header row. getItemViewType, onBindViewHolder
                // and getItemCount all read this field.
                intruderCount = Preference.getIntruderCount();
                if(intruderCount>0){

                }

                if (showHeader) {
                    IntruderEntity tip=new IntruderEntity();
                    tip.rateTip=true;
                    intruders.add(2,tip);
                }
                // A full refresh is needed because the header and index shift depend on
                // intruderCount as well as the list.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            imagePresenter = LoadImagePresenter.getInstance();
            imagePresenter.attach(getActivity().getApplicationContext());
            api = IntruderApi.getInstance();
            api.start(getActivity());
            // Counts starts in preferences. For example, a stored 3 becomes 4 and is written back.
            // onStart runs before onResume, so the count is already current when the load
            // requested there is answered.
            startCount=preferences.getInt("intrude_five_rate", 0);
            startCount++;
            preferences.edit().putInt("intrude_five_rate",startCount).apply();
        }

        @Override
        public void onResume() {
            super.onResume();
            // The result comes back as a LoadIntruderEvent to onReceiveIntruders, not as a return
            // value.
            IntruderApi.getInstance().loadIntruders();

        }

        @Override
        public void onStop() {
            super.onStop();
            // Pairs with the attach and start calls in onStart.
            imagePresenter.detach();
            api.stop();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The adapter below is anonymous and reads the fragment's fields directly, with no
            // list of its own.
            final View root = inflater.inflate(2130903139, container, false);
            final RecyclerView rv = (RecyclerView) root.findViewById(2131296576);
            emptyView = (LinearLayout) root.findViewById(2131296577);
            scroller=new RecyclerScroller(rv,true);
            rv.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
            rv.setAdapter(new RecyclerView.Adapter() {
                // With intruderCount above 0, position 0 is the header (type -1) and position p
                // reads entry p-1. For example, with count 3, position 2 reads entry 1.
                public int getItemViewType(int i) {
                    if(intruderCount>0){
                        if(i==0){
                           return -1;
                        }else {
                            i--;
                        }
                    }
                    IntruderEntity entity = (IntruderEntity) intruders.get(i);

                    // rateTip wins over noPhoto: tip → 2, no photo → 0, otherwise 1. These values
                    // must match the cases in onCreateViewHolder.
                    return entity.rateTip ? 2 : (entity.noPhoto ? 0 : 1);
                }

                // Every row type uses the same holder class. Only the layout differs, which is why
                // many holder fields stay unused in a given row.
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                    IntruderViewHolder holder;
                    View view;
                    switch (i){
                        case -1:{
                            view = getActivity().getLayoutInflater().inflate(2130903150, viewGroup, false);
                            holder= new IntruderViewHolder(view);
                            break;
                        }
                        case 0: {
                            view = getActivity().getLayoutInflater().inflate(2130903141, viewGroup, false);
                            holder= new IntruderViewHolder(view);
                            break;
                        }

                        case 1: {
                            view = getActivity().getLayoutInflater().inflate(2130903140, viewGroup, false);
                            holder= new IntruderViewHolder(view);
                            break;
                        }
                        case 2: {
                            view = getActivity().getLayoutInflater().inflate(2130903178, viewGroup, false);
                            holder = new IntruderViewHolder(view);
                            AutoUtils.auto(view);
                            bindMenuButtons(view);
                            break;

                        }
                        case 3:
                        {
                            view = getActivity().getLayoutInflater().inflate(2130903178, viewGroup, false);
                            holder = new IntruderViewHolder(view);
                            break;
                        }
                        // Any type getItemViewType does not produce fails fast here.
                        default:
                            throw new RuntimeException("invalid view type "+i);
                    }

                    return holder;
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    // The holder's view type picks the layout branch below. The position is then
                    // shifted by the same header rule as in getItemViewType.
                    IntruderViewHolder viewHolder = (IntruderViewHolder) holder;
                    int type=viewHolder.getItemViewType();
                    if(intruderCount>0){
                        // The header shows only the count, formatted into a string resource.
                        if(position==0){
                            viewHolder.text.setText(getResources().getString(2131361971,intruderCount));
                            return;
                        }else{
                            position--;
                        }
                    }
                    final IntruderEntity entity  = (IntruderEntity) intruders.get(position);
                    // Tip rows need no per-position data, because their buttons were wired once
                    // when the holder was created.
                    if(entity.rateTip) {

                    }else {
                        try {
                            // The package may no longer be installed. In that case the icon and
                            // message are cleared, so a reused row shows no other app, and only
                            // the date is set.
                            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(entity.packageName, 0);
                            Drawable drawable = packageInfo.applicationInfo.loadIcon(getActivity().getPackageManager());
                            viewHolder.blockicon.setBackgroundDrawable(drawable);
                            CharSequence appname= packageInfo.applicationInfo.loadLabel(getActivity().getPackageManager());
                            viewHolder.blockmessage.setText(getResources().getString(2131361854, appname));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            viewHolder.blockicon.setBackgroundDrawable(null);
                            viewHolder.blockmessage.setText(null);
                        }

                        // Type 0 rows have no image view to bind, so only the date is set.
                        if(type == 0){
                            viewHolder.date.setText(entity.date);
                        }else {

                            viewHolder.date.setText(entity.date);
                            // The listener is replaced on every bind, so a recycled row opens the
                            // entity it currently shows.
                            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IntruderViewerActivity.start(v.getContext(), entity);

                                }
                            });

                            viewHolder.imageView.setImageURI(Uri.parse("file://" + entity.path));
                        }
                    }

                }

                @Override
                public int getItemCount() {
                    // This also toggles emptyView on each call, based only on the list. For
                    // example, an empty list with intruderCount 2 returns 1 (the header) and still
                    // shows the empty view.
                    int size = intruders == null ? 0 : intruders.size();
                    if (size==0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    return intruderCount>0?size+1:size;
                }
            });
            // Stored last, so onReceiveIntruders only refreshes once the adapter is in place.
            recyclerView=rv;

            return root;
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(2131689478, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()){
                // The settings item opens IntruderSettingActivity. The super result is still
                // returned for every item.
                case 2131296718:{
                    getActivity().startActivity(new Intent(getActivity(), IntruderSettingActivity.class));
                    break;
                }
            }
            return super.onOptionsItemSelected(item);
        }

        /**
         * Called once per tip row from onCreateViewHolder. One button opens a feedback dialog,
         * another records a positive rating, and a third view is hidden.
         */
        public void bindMenuButtons(View v) {

            v.findViewById(2131296655).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends a tracking event for the negative-rating button before the feedback
                    // dialog opens.
                    TrackerApi.getInstance().sendEvent("入侵者界面", "差评", "", 1);

                    final View root = View.inflate(v.getContext(), 2130903180, null);
                    final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(v.getContext(), 2131493119).create();
                    Utils.styleDialogWindow(dialog.getWindow());
                    dialog.setView(root);
                    dialog.show();

                    final TextView submitButton = (TextView) root.findViewById(2131296659);
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText suggestText = (EditText) root.findViewById(2131296658);//建议内容控件
                            EditText emailText = (EditText) root.findViewById(2131296657);//邮箱控件
                            // The event text depends on what is filled in. Both fields give "email
                            // suggestion", email alone gives "email  ", suggestion alone gives
                            // "suggestion  ", and both empty sends nothing.
                            if (suggestText.getText().length() != 0 && emailText.getText().length() != 0) {
                                TrackerApi.getInstance().sendEvent("差评内容", emailText.getText().toString() + "  " + suggestText.getText().toString(), "", 1);
                            } else if (suggestText.getText().length() == 0 && emailText.getText().length() != 0) {
                                TrackerApi.getInstance().sendEvent("差评内容", emailText.getText().toString() + "  ", "", 1);
                            } else if (suggestText.getText().length() != 0 && emailText.getText().length() == 0) {
                                TrackerApi.getInstance().sendEvent("差评内容", suggestText.getText().toString() + "  ", "", 1);
                            }

                            // Any input marks the user as rated and restarts the screen by
                            // finishing this activity and starting a new IntruderActivity.
                            if (suggestText.getText().length() != 0 || emailText.getText().length() != 0) {
                                Preference.setRated(true);
                                getActivity().finish();
                                Intent inSuggest = new Intent(getContext(), IntruderActivity.class);
                                startActivity(inSuggest);
                            }

                            // The dialog closes whether or not anything was entered.
                            dialog.cancel();
                        }
                    });

                }
            });


            v.findViewById(2131296656).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TrackerApi.getInstance().sendEvent("入侵者界面", "好评", "", 1);
                    // The rating is recorded before any market check, so it is stored even when no
                    // market app is installed.
                    Preference.setRated(true);

                    // The market is opened only when Utils reports one is installed. The restart
                    // and overlay below happen either way.
                    if (Utils.isMarketInstalled(getContext())) {
                        Utils.openMarket(v.getContext());
                    }

                    getActivity().finish();
                    Intent intent = new Intent(getContext(), IntruderActivity.class);
                    startActivity(intent);

                    View root = View.inflate(v.getContext(), 2130903181, null);
                    // The overlay is built from the application's WidgetContainer and holds the
                    // inflated layout. A click on it clears its views and dismisses it.
                    final WidgetContainer widget = new WidgetContainer.Builder().setType(1).build(getContext());
                    widget.addView(root);

                    widget.show();
                    widget.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            widget.removeAllViews();
                            widget.dismiss();
                        }
                    });
                }
            });

            // Hidden in every tip row, since this runs for each one created.
            v.findViewById(2131296653).setVisibility(View.GONE);
        }


    }

    /**
     * One holder for all row types. The ButterFork binder fills its fields, and each layout
     * supplies only some of the views.
     */
    public static class IntruderViewHolder extends RecyclerView.ViewHolder{
        public TextView date;
        public SimpleDraweeView imageView;

        ImageButton action;

        TextView text;

        //阻拦我的应用图标
        ImageView blockicon;

        TextView blockmessage;

        Button like;
        /**
         * Binding happens at construction, so the fields are ready before onBindViewHolder first
         * runs.
         */
        public IntruderViewHolder(View itemView) {
            super(itemView);
            // fields are filled by IntruderActivity$IntruderViewHolder$$ViewBinder
            ButterFork.bind(this, itemView);
        }
    }
}
