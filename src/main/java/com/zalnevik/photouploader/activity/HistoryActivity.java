/*
 * Lists the photos stored in the local Realm database as a history, lets the user copy, share or
 * delete their links, and shows a banner ad. onCreate opens Realm, builds the presenter, then the
 * adapter that needs it, then fills the list and starts the banner, in that order. A delete runs
 * from the adapter through delete, a confirmation dialog and deleteImage, which removes the photo
 * from the server, the in-memory list and Realm. The banner loaders pick AdMob or Audience Network
 * from stored switches and ids, and may fall back once to the other network.
 */
package com.zalnevik.photouploader.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnevik.photouploader.PhotoApplication;
import com.zalnevik.photouploader.R;
import com.zalnevik.photouploader.adapter.PhotoAdapter;
import com.zalnevik.photouploader.base.BaseActivity;
import com.zalnevik.photouploader.model.PhotoObject;
import com.zalnevik.photouploader.network.APIRequests;
import com.zalnevik.photouploader.presenter.MainPresenter;
import com.zalnevik.photouploader.presenterIplm.MainPresenterIplm;
import com.zalnevik.photouploader.utils.ImageUtils;
import com.zalnevik.photouploader.view.MainView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.mateware.snacky.Snacky;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryActivity extends BaseActivity implements MainView {

    /**
     * Holds detached copies of the stored photos. The adapter draws from this list, so every
     * change must be followed by a notify call on photoAdapter.
     */
    private ArrayList<PhotoObject> photoObjects = new ArrayList<>();

    private PhotoAdapter photoAdapter;
    private MainPresenter mainPresenter;

    @BindView(R.id.photoList) RecyclerView photoList;

    @OnClick(R.id.backBtn)
    void back(){
        finish();
    }

    private Realm realm;
    private ProgressDialog progressDialog;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Shared by all the analytics loggers; each one builds a fresh Bundle before filling it.
     */
    private Bundle bundle;
    private LinearLayout adsContainer;
    private AdView bannerAdmob;
    private com.facebook.ads.AdView bannerFAN;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("History");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        adsContainer = findViewById(R.id.adsBannerContainer);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setUpRealm();
        // The presenter must exist before createAdapter, which passes it to PhotoAdapter, and the
        // adapter must exist before loadData, which notifies it.
        createPresenter();
        createAdapter();
        loadData();
        loadBanerAds();
    }

    /**
     * The AdMob switch takes priority over the Audience Network one. Within the chosen network its
     * own id is tried first, else the other network's id, and the remaining id is passed along as
     * the fallback. Example: AdMob on, abid empty and fanbid set gives loadBannerFAN(fanbid, ""),
     * because the empty abid becomes the fallback. With both switches off, no banner is loaded.
     */
    private void loadBanerAds() {
        SharedPreferences sp = getSharedPreferences(PhotoApplication.SHARED_PREF_NAME, MODE_PRIVATE);
        String fanBanner = sp.getString("fanbid", "");
        String admobBanner = sp.getString("abid", "");
        if (PhotoApplication.getInstance().isAdmobEnable()) {
            if (!TextUtils.isEmpty(admobBanner)) {
                loadBannerAdmob(admobBanner, fanBanner);
            } else if (!TextUtils.isEmpty(fanBanner)) {
                loadBannerFAN(fanBanner, admobBanner);
            }
        } else if (PhotoApplication.getInstance().isFANEnable()) {
            if (!TextUtils.isEmpty(fanBanner)) {
                loadBannerFAN(fanBanner, admobBanner);
            } else if (!TextUtils.isEmpty(admobBanner)) {
                loadBannerAdmob(admobBanner, fanBanner);
            }
        }
    }

    private void loadBannerAdmob(final String id, final String fanId) {
        // Clearing the container and destroying both earlier banners keeps at most one banner
        // alive. This matters because a failure here starts loadBannerFAN, which repeats the same
        // cleanup.
        adsContainer.removeAllViews();
        if (bannerAdmob != null) {
            bannerAdmob.destroy();
        }
        if (bannerFAN != null) {
            bannerFAN.destroy();
        }
        bannerAdmob = new AdView(this);
        // Hidden until onAdLoaded, so the container shows nothing while the ad loads or after it
        // fails.
        bannerAdmob.setVisibility(View.GONE);
        bannerAdmob.setAdUnitId(id);
        bannerAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Main", "Admob banner failed to load. Code" + errorCode);
                // On failure it switches to Audience Network once, if that has an id, with no
                // fallback id, so two failing networks do not keep handing over to each other.
                if (PhotoApplication.getInstance().isAdmobEnable() && !TextUtils.isEmpty(fanId)) {
                    loadBannerFAN(fanId, "");
                }
            }

            @Override
            public void onAdLoaded() {
                bannerAdmob.setVisibility(View.VISIBLE);
            }
        });
        bannerAdmob.loadAd(new AdRequest.Builder().build());
        // The view joins the container at once; only its visibility waits for the ad.
        adsContainer.addView(bannerAdmob);
    }

    private void loadBannerFAN(final String id, final String admobId) {
        adsContainer.removeAllViews();
        if (bannerAdmob != null) {
            bannerAdmob.destroy();
        }
        if (bannerFAN != null) {
            bannerFAN.destroy();
        }
        // BANNER_HEIGHT_50 asks Audience Network for a banner 50 dp tall.
        bannerFAN = new com.facebook.ads.AdView(this, id, AdSize.BANNER_HEIGHT_50);
        bannerFAN.setVisibility(View.GONE);
        bannerFAN.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (PhotoApplication.getInstance().isFANEnable() && !TextUtils.isEmpty(admobId)) {
                    loadBannerAdmob(admobId, "");
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                bannerFAN.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        bannerFAN.loadAd();
        adsContainer.addView(bannerFAN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, closes the screen just as the back button
        // does.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Realm.init must run before the configuration is built. deleteRealmIfMigrationNeeded makes
     * Realm drop the whole database, rather than fail, when the stored schema no longer matches
     * the model classes, so such a change erases the history.
     */
    private void setUpRealm() {
        // Create the Realm instance
        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
        Realm.setDefaultConfiguration(config);
        realm = Realm.getDefaultInstance();
    }

    @Override
    protected void onDestroy() {
        // Either banner may be null, for example when no switch or id was set, hence the checks.
        if (bannerAdmob != null) {
            bannerAdmob.destroy();
        }
        if (bannerFAN != null) {
            bannerFAN.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void createPresenter() {
        mainPresenter = new MainPresenterIplm(this, this);
    }

    @Override
    public void createAdapter() {
        photoList.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        photoList.setLayoutManager(linearLayoutManager);
        photoAdapter = new PhotoAdapter(this, photoObjects, mainPresenter, this);
        photoList.setAdapter(photoAdapter);
    }

    @Override
    public void getExtraData() {

    }

    private void loadData() {
        // copyFromRealm returns unmanaged objects, so the list does not follow later Realm
        // changes. That is why deleteImage updates both the list and Realm.
        photoObjects.addAll(realm.copyFromRealm(realm.where(PhotoObject.class).findAll()));
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Called from the adapter with a row's deletehash and list position. An empty hash means the
     * link is not ready yet, so only a toast is shown. With no network a notice is shown and
     * nothing is sent. Otherwise a click event is logged before the confirmation dialog, so it is
     * counted even if the user cancels.
     */
    @Override
    public void delete(final String deleteHash, final int position) {
        if (TextUtils.isEmpty(deleteHash)) {
            Toast.makeText(this, "Wait for link ready", Toast.LENGTH_LONG).show();
        } else {
            if (!ImageUtils.isOnline(this)) {
                new AlertDialog.Builder(this)
                        .setTitle("Notice")
                        .setMessage("Need network connection to delete image from server")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                return;
            }
            bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Delete photo");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Delete_photo");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click_delete_photo");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            new AlertDialog.Builder(this)
                    .setTitle("Confirm delete")
                    .setMessage("Do you really want to delete image from server?")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The progress dialog was made non-cancelable, so it closes only when
                            // a request callback cancels it.
                            progressDialog.show();
                            deleteImage(deleteHash, position);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    /**
     * The request callbacks use this to skip list, Realm and UI updates once the screen is
     * finishing.
     */
    private boolean isActivityActive() {
        return !(isFinishing());
    }

    /**
     * The result arrives later through the Callback. position is the index captured when delete
     * was called.
     */
    private void deleteImage(final String deleteHash, final int position) {
        APIRequests.deleteImage(deleteHash, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An HTTP error status, such as 404 for an unknown deletehash, is a failed delete.
                if (!response.isSuccessful()) {
                    // Reuses the failure path with a null Throwable, which onFailure never reads.
                    onFailure(call, null);
                    return;
                }
                Log.i("Main", "Delete Success");
                if (!isActivityActive()) {
                    return;
                }
                // Removes the row at the index photoObjects had when the delete started, then
                // redraws. Realm writes must happen inside a transaction, and every stored row
                // with the same deletehash is removed, duplicates included.
                photoObjects.remove(position);
                photoAdapter.notifyDataSetChanged();
                realm.beginTransaction();
                realm.where(PhotoObject.class).equalTo("deletehash", deleteHash).findAll().deleteAllFromRealm();
                realm.commitTransaction();
                Toast.makeText(HistoryActivity.this, "Delete image on server successfully!", Toast.LENGTH_LONG).show();
                // The isShowing check means cancel runs only while the progress dialog is still
                // up.
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("Main", "Delete failed");
                if (!isActivityActive()) {
                    return;
                }
                // Shown both for network errors and for HTTP error statuses passed on from
                // onResponse.
                Toast.makeText(HistoryActivity.this, "ERROR. Cannot delete image. Try again later", Toast.LENGTH_LONG).show();
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        });
    }

    /**
     * No upload starts in this activity's code, so this MainView callback and showLink do nothing
     * here.
     */
    @Override
    public void uploadError(int position) {

    }

    @Override
    public void showLink(String url, String deleteHash, int position) {

    }

    /**
     * The clip carries the label "link". After copying, a success snackbar appears and an
     * analytics event names the history screen as its source.
     */
    @Override
    public void copyToClipboard(String url) {
        Log.e("MainActivity", "copyToClipboard");
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("link", url);
        clipboard.setPrimaryClip(clip);
        Snacky.builder()
                .setActivty(this)
                .setText("Copied to clipboard")
                .setDuration(Snacky.LENGTH_SHORT)
                .success()
                .show();
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "copy url from history");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "copy url from history");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click_copy_url_from_history");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void copyError() {
        Log.e("MainActivity", "Copy error");
        Snacky.builder()
                .setActivty(this)
                .setText("Could not copy link")
                .setDuration(Snacky.LENGTH_SHORT)
                .error()
                .show();
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "copy url error from history");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "copy url error from history");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click_copy_url_error_from_history");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void share(String url) {
        // createChooser makes the system ask for a target app every time rather than use a
        // remembered default, and any app accepting plain text can receive the url.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(sharingIntent, "Share to..."));
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "click share url from history");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "click share url from history");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click_share_url_from_history");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void shareError() {
        Snacky.builder()
                .setActivty(this)
                .setText("Could not share link")
                .setDuration(Snacky.LENGTH_SHORT)
                .error()
                .show();
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "share url error from history");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share url error from history");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click_share_url_error_from_history");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
