/*
 * Shows the result of a scan as a RecyclerView of cards, each keyed by an integer card type. The
 * ScanResult itself reaches the screen through Preference, and only its type travels in the
 * Intent. onCreate builds the items list from optional extra cards followed by the result's own
 * types. The anonymous adapter uses each stored integer as its view type and as the key for
 * layout, click wiring and binding. Tapping a result card opens DeletePrivacyOverViewActivity and
 * records pendingRemoveType; when this screen resumes, deleteItem asks ScanAPI to resolve that
 * type and drops the card through removeFromList.
 */
package com.valvatec.lock.views.activities;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterfork.Bind;
import butterfork.ButterFork;

import com.valvatec.ad.NativeAdMaster;
import com.valvatec.common.TrackerApi;
import com.valvatec.common.Utils;
import com.valvatec.commonview.WidgetContainer;
import com.valvatec.data.Preference;
import com.valvatec.data.lock.AppEntity;
import com.valvatec.data.media.File;
import com.valvatec.data.scan.ScanResult;
import com.valvatec.domain.scan.ScanAPI;
import com.valvatec.lock.BaseActivity;
import com.valvatec.lock.R;
import com.valvatec.lock.misc.DAM;
import com.valvatec.lock.presenter.LoadImagePresenter;
import com.valvatec.lock.views.views.AnimationImageView;

import java.util.ArrayList;

public class ScanResultActivity extends BaseActivity
{
    /**
     * The ScanResult goes through Preference under "_cplva_sra_r_", not in the Intent. Only its
     * type goes in the "sc" extra. handleIntent and restoreState read the object back
     * from that same key, so the key must change in all three places together.
     */
    public static void start(Context context, ScanResult scanResult)
    {
        // Any exception, for example from the cast when context is not an Activity, is printed and
        // swallowed, so the caller never learns whether the launch failed; Preference already
        // holds the new result by the time startActivity or the cast can throw.
        try
        {
            Intent intent = new Intent(context, ScanResultActivity.class);
            intent.putExtra("sc", scanResult.type);
            Preference.putObject("_cplva_sra_r_", scanResult);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected void handleIntent(Intent intent)
    {
        // The result object comes from the key written in start(), not from the Intent. A missing
        // extra (the scan screen's action, a relaunch) gives the result's own type.
        scanResult = (ScanResult) Preference.getObject("_cplva_sra_r_");
        scanType = intent.getIntExtra("sc", scanResult != null ? scanResult.type : 0);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState)
    {
        // scanType comes back from the Bundle written in onSaveInstanceState. finish() does not
        // stop onCreate, which repeats the null check and returns early.
        scanType = savedInstanceState.getInt("sc");
        scanResult = (ScanResult) Preference.getObject("_cplva_sra_r_");
        if (scanResult == null) finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // The ScanResult is not put in the Bundle; restoreState reloads it from Preference.
        savedInstanceState.putInt("sc", scanType);
    }

    @Bind("toolbar")
    Toolbar toolbar;
    @Bind("result_list_view")
    RecyclerView listView;

    /**
     * Shared loader from LoadImagePresenter.getInstance(). It is attached with the application
     * context in onCreate and onStart and detached in onStop, and onBindViewHolder loads previews
     * through it.
     */
    LoadImagePresenter imagePresenter;
    /**
     * Assigned only in handleIntent and restoreState. deleteItem passes this same object to
     * ScanAPI.resolveType and then restyles the toolbar from its type field.
     */
    ScanResult scanResult;
    /**
     * Card type that sets the toolbar title and color at creation; unlike the result object, it is
     * kept in the Bundle across recreation.
     */
    private int scanType;
    /**
     * Adapter data: Integer card types in display order, each used directly as a RecyclerView view
     * type. Every edit made through removeFromList is followed by a matching notifyItemRemoved
     * from the caller.
     */
    ArrayList items;
    /**
     * The scan's own card types, appended to items after the extra cards.
     */
    private ArrayList resultItems;


    @Override
    protected void onStart()
    {
        super.onStart();
        // Pairs with detach in onStop, so a screen that comes back from the background can load
        // images again.
        imagePresenter.attach(getApplicationContext());
    }

    /**
     * Card type waiting to be resolved after DeletePrivacyOverViewActivity returns. -999 means
     * none pending, so no real card type may use that value.
     */
    int pendingRemoveType = -999;

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        // This fires on the first resume after a deletion screen was opened, whatever the user did
        // there; deleteItem only removes the card if ScanAPI reports the type resolved. Resetting
        // to -999 keeps later resumes from trying again.
        if (pendingRemoveType != -999)
        {
            deleteItem(pendingRemoveType);
            pendingRemoveType = -999;
        }
    }


    public void deleteItem(int typeToDelete)
    {
        // resolveType decides whether the card goes. On false, the list and the toolbar stay
        // unchanged.
        boolean deleted = ScanAPI.getInstance().resolveType(typeToDelete, scanResult);
        if (deleted)
        {
            // Restyles from scanResult.type rather than scanType, so after resolveType has run the
            // toolbar follows the result object.
            applyScanTypeStyle(scanResult.type);
            int pos = removeFromList(typeToDelete);
            // A negative position means the card was already absent, so no notification is sent
            // and the adapter stays in step with items.
            if (pos >= 0) listView.getAdapter().notifyItemRemoved(pos);
        }
    }

    @Override
    protected void onStop()
    {
        imagePresenter.detach();
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // scanResult is assigned only in handleIntent and restoreState, so this check relies on
        // one of them having run during super.onCreate. finish() alone would not stop the rest of
        // this method, hence the return.
        if (scanResult == null)
        {
            finish();
            return;
        }
        // items is replaced a few lines down; resultItems keeps the scan's card types to append
        // after the extra cards.
        items = scanResult.getItemTypes();
        resultItems = scanResult.getItemTypes();
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        // The device-admin card is added only while DAM is not an active device admin.
        boolean adminActive = dpm.isAdminActive(new ComponentName(this, DAM.class));
        items.clear();
        items = new ArrayList();
        // extra cards shown before the scan results: 6 rating, 8 device admin, 9 charging screen
        if (Preference.shouldShowRateCard()) items.add(6);
        if (!adminActive)
        {
            items.add(8);
        }
        if (!Preference.isBatteryEnabled()) items.add(9);
        // Result cards follow the extras in their original order. Example: the rate card is due,
        // admin is inactive, the charging screen is on and the scan reports TYPE_PHOTOS then
        // TYPE_APPS, giving items [6, 8, TYPE_PHOTOS, TYPE_APPS].
        for (int j = 0; j < resultItems.size(); j++)
        {
            items.add(resultItems.get(j));
        }
        // The layout must be set before ButterFork.bind so that toolbar and listView can be found.
        // Binding must come before applyScanTypeStyle and setSupportActionBar, which both use
        // toolbar.
        setContentView(R.layout.scan_result_view);
        ButterFork.bind(this);
        imagePresenter = LoadImagePresenter.getInstance();
        imagePresenter.attach(getApplicationContext());
        // Uses scanType from the extra or the saved state, whereas later restyling in deleteItem
        // uses scanResult.type.
        applyScanTypeStyle(scanType);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setItemAnimator(new DefaultItemAnimator());
        // The adapter reads items live, so every change to that list must be paired with a notify
        // call on this adapter.
        listView.setAdapter(new RecyclerView.Adapter()
        {
            @Override
            public int getItemViewType(int position)
            {
                // Each Integer in items is its own view type; items must hold only Integers, or
                // this unboxing cast fails.
                return (Integer) items.get(position);
            }

            // Picks a layout and click wiring per card type. Java requires distinct case labels,
            // so the ScanResult TYPE_ constants differ from the literals 3 to 9 used here. A type
            // with no case leaves vh null, so every value placed in items needs a case.
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
            {
                Context context = parent.getContext();
                RecyclerView.ViewHolder vh = null;
                switch (viewType)
                {
                    case ScanResult.TYPE_VIDEOS:
                    case ScanResult.TYPE_PHOTOS:
                    {
                        View root = getLayoutInflater().inflate(R.layout.scan_result_expanded_item, parent, false);
                        // Both the resolve button and a tap anywhere on the card start the
                        // deletion flow for the captured viewType.
                        vh = new MyViewHolder(root);
                        ((MyViewHolder) vh).resolve.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                startDeletionProcess(viewType);
                            }
                        });
                        vh.itemView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                startDeletionProcess(viewType);
                            }
                        });
                    }
                    break;
                    case ScanResult.TYPE_APPS:
                    {

                        // Apps use the big-image row layout but the same deletion wiring as photos
                        // and videos.
                        View root = getLayoutInflater().inflate(R.layout.scan_result_expanded_item_big_image, parent, false);
                        vh = new MyViewHolder(root);
                        ((MyViewHolder) vh).resolve.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                startDeletionProcess(viewType);
                            }
                        });
                        vh.itemView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                startDeletionProcess(viewType);
                            }
                        });


                    }
                    break;
                    case 9:
                    {
                        View root = getLayoutInflater().inflate(R.layout.scan_result_expanded_item_3, parent, false);
                        vh = new MyViewHolder(root);
                        vh.itemView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Turns the charging screen on and opens a fresh
                                // ScanResultActivity in a new task; this instance is not finished.
                                // The new instance reads the stored result from Preference, falls
                                // back to the result's type for scanType, and skips card 9 if
                                // isBatteryEnabled then reports true.
                                TrackerApi.getInstance().sendEvent("结果页", "开启充电屏保", "", 1);
                                Preference.setBatteryEnabled(true);
                                Intent i = new Intent(v.getContext(), ScanResultActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        });
                        ((MyViewHolder) vh).resolve.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Same action as tapping the whole card.
                                TrackerApi.getInstance().sendEvent("结果页", "开启充电屏保", "", 1);
                                Preference.setBatteryEnabled(true);
                                Intent i = new Intent(v.getContext(), ScanResultActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        });
                    }
                    break;
                    case 8:
                    {
                        View root = getLayoutInflater().inflate(R.layout.scan_result_expanded_item_3, parent, false);
                        vh = new MyViewHolder(root);
                        vh.itemView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                TrackerApi.getInstance().sendEvent("结果页", "开启高级保护点击", "", 1);
                                // Opens the system prompt to make DAM a device admin. Request code
                                // 1 comes back to onActivityResult, which drops this card once DAM
                                // is active.
                                Intent i = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                                i.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(ScanResultActivity.this, DAM.class));
                                i.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_description));
                                startActivityForResult(i, 1);
                            }
                        });
                        ((MyViewHolder) vh).resolve.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                TrackerApi.getInstance().sendEvent("结果页", "开启高级保护点击", "", 1);
                                // Same request as the whole-card tap, so either path reaches
                                // onActivityResult with request code 1.
                                Intent i = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                                i.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(ScanResultActivity.this, DAM.class));
                                i.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_description));
                                startActivityForResult(i, 1);
                            }
                        });
                    }
                    break;
                    case 3:
                    case 4:
                    {
                        // Types 3 and 4 share the compact layout and the deletion flow. They show
                        // no previews, because onBindViewHolder never calls showPreviews for them.
                        View root = getLayoutInflater().inflate(R.layout.scan_result_expanded_item_3, parent, false);
                        vh = new MyViewHolder(root);
                        vh.itemView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                startDeletionProcess(viewType);
                            }
                        });
                        ((MyViewHolder) vh).resolve.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                startDeletionProcess(viewType);
                            }
                        });
                    }
                    break;
                    case 5:
                    case 7:
                    {
                        // Ad cards take their view from NativeAdMaster instead of a layout. Type 5
                        // asks for variant 2, and type 7 asks for variant 13.
                        View adView = NativeAdMaster.getInstance("扫描结果页").createAdView(viewType == 5 ? 2 : 13, context, NativeAdMaster.getAdConfig(true), null);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The 8dp top margin is converted to pixels for the device's density.
                        lp.topMargin = Utils.dpToPx(context, 8);
                        adView.setLayoutParams(lp);
                        vh = new AdViewHolder(adView);
                        // Recorded so that onDestroy can release every ad view created here,
                        // including ones no longer on screen.
                        adViewHolders.add((AdViewHolder) vh);
                    }
                    break;
                    case 6:
                    {
                        // Rating card. rateBad, rateGood and rateClose are bound from this layout
                        // and are null in the other row layouts, which is why only this case
                        // touches them.
                        final View rateView = getLayoutInflater().inflate(R.layout.scan_result_expanded_item_2, parent, false);
                        vh = new MyViewHolder(rateView);
                        ((MyViewHolder) vh).rateBad.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(final View v)
                            {
                                TrackerApi.getInstance().sendEvent("结果页", "差评", "", 1);
                                // A negative rating opens a dialog built from rate_dialog; its OK
                                // button decides what gets tracked.
                                final View dialogV = View.inflate(v.getContext(), R.layout.rate_dialog, null);
                                final AlertDialog dialog = new AlertDialog.Builder(v.getContext(), R.style.AlertDialogTheme).create();
                                Utils.prepareDialogWindow(dialog.getWindow());
                                dialog.setView(dialogV);
                                dialog.show();
                                TextView ok = (TextView) dialogV.findViewById(R.id.action_ok);
                                ok.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(final View v)
                                    {
                                        EditText nickET = (EditText) dialogV.findViewById(R.id.nickname);
                                        EditText contentET = (EditText) dialogV.findViewById(R.id.comments);
                                        // The feedback event text is the content and nickname
                                        // joined by two spaces, or whichever one was filled
                                        // followed by two spaces. For example, content "slow" with
                                        // nickname "k9" sends "slow  k9". Nothing is sent when
                                        // both fields are empty.
                                        if (nickET.getText().length() != 0 && contentET.getText().length() != 0)
                                        {
                                            TrackerApi.getInstance().sendEvent("差评内容", contentET.getText().toString() + "  " + nickET.getText().toString(), "", 1);
                                        }
                                        else
                                        if (nickET.getText().length() == 0 && contentET.getText().length() != 0)
                                        {
                                            TrackerApi.getInstance().sendEvent("差评内容", contentET.getText().toString() + "  ", "", 1);
                                        }
                                        else if (nickET.getText().length() != 0 && contentET.getText().length() == 0)
                                        {
                                            TrackerApi.getInstance().sendEvent("差评内容", nickET.getText().toString() + "  ", "", 1);
                                        }
                                        // Only non-empty feedback counts as a rating: the screen
                                        // is finished and reopened, and the ad_bad overlay is
                                        // shown. With both fields empty the dialog just closes and
                                        // the card stays.
                                        if (nickET.getText().length() != 0 || contentET.getText().length() != 0)
                                        {

                                            Preference.setRated(true);
                                            finish();
                                            Intent i = new Intent(v.getContext(), ScanResultActivity.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivityForResult(i, 0);
                                            final View view = View.inflate(v.getContext(), R.layout.ad_bad, null);
                                            // The overlay is built on the application context
                                            // because this activity was finished just above.
                                            // Tapping the container itself removes it from its
                                            // parent and dismisses it.
                                            final WidgetContainer widgetContainer = new WidgetContainer.Builder().setType(1).build(getApplicationContext());
                                            widgetContainer.addView(view);
                                            widgetContainer.show();
                                            widgetContainer.setOnClickListener(new View.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(View v)
                                                {
                                                    ((ViewGroup) widgetContainer.getParent()).removeView(widgetContainer);
                                                    widgetContainer.dismiss();
                                                }
                                            });
                                            // Each of the three buttons closes the overlay and
                                            // opens a different store link from string resources.
                                            // If starting the ACTION_VIEW intent throws, the
                                            // exception message is shown as a toast instead.
                                            view.findViewById(R.id.tv_good).setOnClickListener(new View.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(View v)
                                                {
                                                    widgetContainer.dismiss();
                                                    widgetContainer.removeAllViews();
                                                    Uri marketUri = Uri.parse(getString(R.string.uri_google_gosearch));
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setData(marketUri);
                                                    try
                                                    {
                                                        startActivity(intent);
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            view.findViewById(R.id.tv_2_good).setOnClickListener(new View.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(View v)
                                                {
                                                    widgetContainer.removeAllViews();
                                                    widgetContainer.dismiss();
                                                    Uri marketUri = Uri.parse(getString(R.string.uri_google_one_star_another));
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setData(marketUri);
                                                    try
                                                    {
                                                        startActivity(intent);
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            view.findViewById(R.id.tv_3_good).setOnClickListener(new View.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(View v)
                                                {
                                                    widgetContainer.removeAllViews();
                                                    widgetContainer.dismiss();
                                                    Uri marketUri = Uri.parse(getString(R.string.uri_google_one_star));
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setData(marketUri);
                                                    try
                                                    {
                                                        startActivity(intent);
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                        // Runs on every OK tap, whether or not any field was
                                        // filled.
                                        dialog.cancel();
                                    }
                                });
                            }
                        });
                        ((MyViewHolder) vh).rateGood.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(final View v)
                            {
                                // Positive rating: marks the app as rated, reopens this screen in
                                // a new task, opens the rating page through Utils.openRatePage,
                                // and shows the ad_good overlay on the application context.
                                Preference.setRated(true);
                                TrackerApi.getInstance().sendEvent("结果页", "好评", "", 1);
                                finish();
                                Intent i = new Intent(v.getContext(), ScanResultActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                Utils.openRatePage(v.getContext());
                                final View view = View.inflate(v.getContext(), R.layout.ad_good, null);
                                final WidgetContainer widgetContainer = new WidgetContainer.Builder().setType(1).build(getApplicationContext());
                                widgetContainer.addView(view);
                                widgetContainer.show();
                                widgetContainer.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        ((ViewGroup) widgetContainer.getParent()).removeView(widgetContainer);
                                        widgetContainer.dismiss();
                                    }
                                });
                            }
                        });
                        ((MyViewHolder) vh).rateClose.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Close only removes the rating card from this list and saves
                                // nothing, unlike the two rating buttons, which call
                                // Preference.setRated.
                                int pos = removeFromList(6);
                                if (pos >= 0) listView.getAdapter().notifyItemRemoved(pos);
                            }
                        });
                    }
                    break;
                }
                return vh;
            }

            // Fills text, icon tint and previews per card type. Types 5, 6 and 7 have no case, so
            // ad and rating cards keep what onCreateViewHolder gave them.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
            {
                // Matches the four preview slots vp1 to vp4 bound in MyViewHolder.
                int maxImagesToShow = 4;
                switch (getItemViewType(position))
                {
                    case ScanResult.TYPE_APPS:
                    {
                        MyViewHolder myViewHolder = (MyViewHolder) holder;
                        myViewHolder.desc.setText(getString(R.string.private_images_count, scanResult.appCount));
                        myViewHolder.applyRiskColor(scanResult.appCount);
                        ArrayList<AppEntity> apps = scanResult.apps;
                        // Clamped to four. For example, 6 apps fill slots 3 down to 0 with the
                        // first four apps, and 2 apps fill slots 1 and 0. The apps card sets no
                        // title here.
                        int min = apps.size();
                        if (min > maxImagesToShow) min = maxImagesToShow;
                        int maxShownImages = min;
                        // showPreviews must run before the loop: it hides or blanks every slot,
                        // and the loop then makes the first maxShownImages slots visible again.
                        myViewHolder.showPreviews(maxShownImages);
                        for (int k = maxShownImages - 1; k >= 0; k--)
                        {
                            AppEntity app = apps.get(k);
                            imagePresenter.loadAppIcon(myViewHolder.previews[k], app.packageName, true);
                            myViewHolder.previews[k].setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                    case ScanResult.TYPE_VIDEOS:
                    {
                        MyViewHolder myViewHolder = (MyViewHolder) holder;
                        myViewHolder.icon.setBackgroundResource(R.drawable.scan_result_vd);
                        myViewHolder.title.setText(R.string.scan_title_virus);
                        myViewHolder.desc.setText(getString(R.string.scan_detected_detect_virus, scanResult.virusCount));
                        myViewHolder.applyRiskColor(scanResult.virusCount);
                        ArrayList<File> items = scanResult.virusFiles;
                        // Same clamp as the apps card, written with Math.min; the file list and
                        // count come from the result's virus fields.
                        int maxShownImages = Math.min(items.size(), maxImagesToShow);
                        myViewHolder.showPreviews(maxShownImages);
                        for (int k = maxShownImages - 1; k >= 0; k--)
                        {
                            File f = items.get(k);
                            imagePresenter.loadFilePreview(f, myViewHolder.previews[k], true);
                            myViewHolder.previews[k].setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                    case 3:
                    {
                        MyViewHolder myViewHolder = (MyViewHolder) holder;
                        myViewHolder.title.setText(R.string.scan_title_character);
                        myViewHolder.icon.setBackgroundResource(R.drawable.scan_result_keyword);
                        myViewHolder.desc.setText(R.string.scan_detected_detect_character);
                    }
                    break;
                    case 4:
                    {
                        MyViewHolder myViewHolder = (MyViewHolder) holder;
                        myViewHolder.title.setText(R.string.scanner_title_eavesdrop);
                        myViewHolder.icon.setBackgroundResource(R.drawable.scan_result_software);
                        myViewHolder.desc.setText(R.string.scan_detected_detect_eavesdrop);
                    }
                    break;
                    case ScanResult.TYPE_PHOTOS:
                    {
                        MyViewHolder myViewHolder = (MyViewHolder) holder;
                        myViewHolder.icon.setBackgroundResource(R.drawable.scan_result_pd);
                        myViewHolder.title.setText(R.string.scan_title_privacy);
                        myViewHolder.desc.setText(getString(R.string.scan_detected_detect_privacy, scanResult.privacyCount));
                        myViewHolder.applyRiskColor(scanResult.privacyCount);
                        ArrayList<File> items = scanResult.privacyFiles;
                        int maxShownImages = Math.min(items.size(), maxImagesToShow);
                        myViewHolder.showPreviews(maxShownImages);
                        for (int k = maxShownImages - 1; k >= 0; k--)
                        {
                            File f = items.get(k);
                            imagePresenter.loadFilePreview(f, myViewHolder.previews[k], true);
                            myViewHolder.previews[k].setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                    case 8:
                    {
                        MyViewHolder myViewHolder = (MyViewHolder) holder;
                        myViewHolder.title.setText(R.string.advanced_protection);
                        myViewHolder.desc.setText(R.string.advanced_protection_tips_1);
                        myViewHolder.icon.setBackgroundResource(R.drawable.low_version_open_again);
                    }
                    break;
                    case 9:
                    {
                        MyViewHolder myViewHolder = (MyViewHolder) holder;
                        myViewHolder.title.setText(R.string.scan_charging_view);
                        myViewHolder.desc.setText(R.string.scan_charging_view_des);
                        myViewHolder.icon.setBackgroundResource(R.drawable.scanning_battery_icon);
                    }
                    break;
                }
            }

            @Override
            public int getItemCount()
            {
                return items.size();
            }

            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder)
            {
                if (holder instanceof AdViewHolder)
                {

                }
            }
        });

    }

    /**
     * Raw list of AdViewHolders created by the adapter; it is read only in onDestroy, to release
     * their views.
     */
    ArrayList adViewHolders = new ArrayList();

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Card 8 goes once its request made DAM an active admin.
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        // Any resultCode is accepted; what counts is whether DAM is active after the system prompt
        // returns.
        if (requestCode == 1 && dpm.isAdminActive(new ComponentName(this, DAM.class)))
        {
            int pos = removeFromList(8);
            if (pos >= 0) listView.getAdapter().notifyItemRemoved(pos);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;
        // The toolbar's up arrow, enabled in onCreate, behaves like the back button.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            result = true;
        }
        else result = super.onOptionsItemSelected(item);
        return result;
    }

    // the item is removed in onPostResume once the user comes back
    private void startDeletionProcess(int viewType)
    {
        // Overwrites any earlier pending type, so only the last card tapped before returning is
        // resolved.
        DeletePrivacyOverViewActivity.start(ScanResultActivity.this, viewType);
        pendingRemoveType = viewType;
    }

    /**
     * Scans from the end, so with duplicates the last matching card is removed. Returns its former
     * index, or -1 when the type is absent, for callers to pass to notifyItemRemoved. Example:
     * items [6, 8, 3] with cardType 8 removes index 1 and returns 1.
     */
    public int removeFromList(int cardType)
    {
        int pos = -1;
        for (int i = items.size() - 1; i >= 0; i--)
        {
            int type = (Integer) items.get(i);
            if (type == cardType)
            {
                pos = i;
                break;
            }
        }
        if (pos >= 0)
        {
            // pos is a primitive int, so this calls remove(int index); passing an Integer here
            // would instead remove by value.
            items.remove(pos);
        }
        return pos;
    }

    /**
     * Title and color come from ScanningActivity's lookups for the given type.
     */
    public void applyScanTypeStyle(int type)
    {
        int titleRef = ScanningActivity.getTypeTitle(type);
        toolbar.setTitle(titleRef);
        int color = ScanningActivity.getTypeColor(type);
        toolbar.setBackgroundColor(color);
        // Window.setStatusBarColor exists only from API 21 (Lollipop), so older devices keep their
        // default status bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ScanResultActivity.this.getWindow().setStatusBarColor(color);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Releases each ad view through the same NativeAdMaster instance key used in
        // onCreateViewHolder, then empties the list before super.onDestroy.
        for (Object adViewHolder : adViewHolders)
        {
            NativeAdMaster.getInstance("扫描结果页").releaseAdView(((AdViewHolder) adViewHolder).itemView);
        }
        adViewHolders.clear();
        super.onDestroy();
    }

    /**
     * Plain holder for a NativeAdMaster ad view; it binds no fields.
     */
    class AdViewHolder extends RecyclerView.ViewHolder
    {

        public AdViewHolder(View adView)
        {
            super(adView);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        @Bind("imageview")
        ImageView icon;

        @Bind("btn_resolve")
        View resolve;

        @Nullable
        @Bind("title")
        TextView title;

        @Bind("tv_vp_desc")
        TextView desc;

        @Nullable
        @Bind("vp_h")
        View previewEtc;

        @Nullable
        @Bind("tv_vp_more")
        TextView subTitle;

        @Nullable
        @Bind("rate_bad")
        Button rateBad;

        @Nullable
        @Bind("rate_good")
        Button rateGood;

        @Nullable
        @Bind("rate_2")
        LinearLayout rateClose;

        @Nullable
        @Bind({"vp1", "vp2", "vp3", "vp4"})
        AnimationImageView[] previews;

        /**
         * Returns at once on layouts without the preview strip; where the strip exists, previews
         * and subTitle must be bound too. A count of 0 hides the strip. Otherwise every slot is
         * hidden, slots from count onward become INVISIBLE and are tagged true so they keep their
         * space, and the caller makes the first count slots visible.
         */
        public void showPreviews(int count)
        {
            if (previewEtc == null) return;
            if (count == 0)
            {
                previewEtc.setVisibility(View.GONE);
                return;
            }
            previewEtc.setVisibility(View.VISIBLE);
            for (int j = previews.length - 1; j >= 0; j--)
            {
                previews[j].setVisibility(View.GONE);
            }
            subTitle.setVisibility(View.GONE);
            if (count < previews.length)
            {
                for (int j = count; j < previews.length; j++)
                {
                    previews[j].setVisibility(View.INVISIBLE);
                    previews[j].setTag(new Boolean(true));
                }
            }
            // The "more" label shows the number of blank slots when fewer than three are blank.
            // Count 4 shows 0, count 2 shows 2, and count 1 leaves the label hidden.
            if (previews.length - count < 3)
            {
                subTitle.setText(getString(R.string.scan_result_more, previews.length - count));
                subTitle.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Binding in the constructor means every field is set before onCreateViewHolder attaches
         * its listeners.
         */
        public MyViewHolder(View itemView)
        {
            super(itemView);
            ButterFork.bind(this, itemView);
        }

        /**
         * Tints the icon by count: 0 gives white, 1 to 3 give yellow, and 4 or more give red. A
         * negative count also gives yellow, since it is below 4.
         */
        public void applyRiskColor(int unsafety)
        {
            final int safe = Color.WHITE, unsafe = Color.RED, warning = Color.YELLOW;
            int color = safe;
            if (unsafety == 0) color = safe;
            else if (unsafety < 4) color = warning;
            else color = unsafe;
            icon.setColorFilter(color);
        }
    }
}
