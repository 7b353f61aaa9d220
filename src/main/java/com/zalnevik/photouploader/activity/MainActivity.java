/*
 * Picks an image from the gallery or takes one shared in through the launch intent, uploads it
 * through the presenter, and shows each upload's progress and result in a RecyclerView. Every
 * upload is one PhotoObject held in two lists. The adapter shows photoObjectArrayList, and the
 * upload callbacks update the same object through uploadObjectArrayList. Finished uploads are
 * copied into Realm, and the delete flow removes them from the server, the list and Realm. Ad
 * settings come from the "cfg" node of Firebase Realtime Database and are cached in
 * SharedPreferences, where initAds and loadBanerAds read them. onCreate's order matters: prefs
 * come before config and ads, Realm and the presenter before the adapter, and all of them before
 * getExtraData starts an upload.
 */
package com.zalnevik.photouploader.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.zalnevik.photouploader.model.Configuration;
import com.zalnevik.photouploader.model.PhotoObject;
import com.zalnevik.photouploader.network.APIRequests;
import com.zalnevik.photouploader.network.ProgressRequestBody;
import com.zalnevik.photouploader.presenter.MainPresenter;
import com.zalnevik.photouploader.presenterIplm.MainPresenterIplm;
import com.zalnevik.photouploader.utils.Constants;
import com.zalnevik.photouploader.utils.ImageUtils;
import com.zalnevik.photouploader.view.MainView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.mateware.snacky.Snacky;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the MainView that the presenter reports results to, and as the upload progress
 * listener passed to uploadPhoto.
 */
public class MainActivity extends BaseActivity implements ProgressRequestBody.UploadCallbacks, MainView {

    @BindView(R.id.choosePhoto)
    TextView choosePhoto;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.photoList)
    RecyclerView photoList;
    private PhotoAdapter adapter;
    /**
     * Backs the adapter directly, so adding or removing here and then calling notifyDataSetChanged
     * changes what is shown; delete removes by the position given here.
     */
    private ArrayList<PhotoObject> photoObjectArrayList = new ArrayList<>();
    // Every photo in the order its upload started. Upload callbacks find their entry here by
    // position, since a delete shifts the later entries of photoObjectArrayList.
    private ArrayList<PhotoObject> uploadObjectArrayList = new ArrayList<>();
    private ProgressDialog progressDialog;
    private Realm realm;
    private MainPresenter mainPresenter;
    private SharedPreferences sharedPreferences;
    private String admobAppId;
    private AdView bannerAdmob;
    /**
     * Loaded from "nuda" in initAds, and stays -1 while that key has never been cached.
     */
    private int totalCompletionBeforeShowAds = -1;
    /**
     * Counts onFinish calls in this activity instance only; it starts from zero each time the
     * activity is created.
     */
    private int totalCompletion = 0;
    private boolean firstCompletedUploadAd = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Each analytics call replaces this with a fresh Bundle before logging, so no parameters carry
     * over between events.
     */
    private Bundle bundle;
    private LinearLayout adsContainer;
    private com.facebook.ads.AdView bannerFAN;

    @OnClick(R.id.choosePhoto)
    void getPhoto() {
        // Runtime permission requests exist from API 23 on; older versions grant storage access at
        // install, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            // The subscriber gets one boolean; a denial only shows an error snackbar and the
            // picker is not opened.
            new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                if (granted) choosePhoto();
                else
                    Snacky.builder().setActivty(this).setText("Permission is not granted").setDuration(Snacky.LENGTH_SHORT).error().show();
            });
        } else {
            choosePhoto();
        }
    }

    @OnClick(R.id.historyBtn)
    void openHistory() {
        startActivity(new Intent(this, HistoryActivity.class));
    }

    public void choosePhoto() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        // 2410 is the request code that onActivityResult matches to take the picked image.
        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 2410);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Clears the shared PhotoApplication.retry flag each time this activity is created.
        PhotoApplication.retry = false;
        // Looked up with findViewById rather than ButterKnife, which works only because
        // setContentView has already inflated the layout.
        adsContainer = findViewById(R.id.adsBannerContainer);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The prefs must exist before getDatabaseConfiguration and initAds, which write and read
        // the cached ad settings.
        sharedPreferences = getSharedPreferences("system_cfg", MODE_PRIVATE);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The listener is registered before initAds, but it answers asynchronously, so initAds
        // first sees the values cached by an earlier run.
        getDatabaseConfiguration();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        initAds();
        // Realm must be open before any upload callback writes to it, and the presenter must exist
        // before createAdapter hands it to the adapter.
        setUpRealm();
        createPresenter();
        createAdapter();
        // Runs last because addList needs both the adapter and the presenter.
        getExtraData();

        fab.setOnClickListener(view -> {
            getPhoto();
            bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "click select photo upload");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "click select photo upload");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click_select_photo");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        });

        // Uses whatever banner ids are cached now; if none are cached yet, the database listener
        // calls this again once the config arrives.
        loadBanerAds();
    }

    /**
     * The preferred network is picked from the PhotoApplication flags, and the other network's id
     * is passed as the fallback. For example, with AdMob enabled, "abid" empty and "fanbid" set,
     * the FAN banner loads with an empty fallback. When neither flag is set, no banner is
     * requested.
     */
    private void loadBanerAds() {
        String fanBannerId = sharedPreferences.getString("fanbid", "");
        String admobBannerId = sharedPreferences.getString("abid", "");
        if (PhotoApplication.getInstance().isAdmobEnable()) {
            if (!TextUtils.isEmpty(admobBannerId))
                loadBannerAdmob(admobBannerId, fanBannerId);
            else if (!TextUtils.isEmpty(fanBannerId))
                loadBannerFAN(fanBannerId, admobBannerId);

        } else if (PhotoApplication.getInstance().isFANEnable()) {

            if (!TextUtils.isEmpty(fanBannerId))
                loadBannerFAN(fanBannerId, admobBannerId);
            else if (!TextUtils.isEmpty(admobBannerId))
                loadBannerAdmob(admobBannerId, fanBannerId);

        }
    }


    private void loadBannerAdmob(String adUnitId, final String fanAdId) {
        // Clearing the container and destroying both old banners leaves at most one banner
        // attached and alive.
        adsContainer.removeAllViews();
        if (bannerAdmob != null)
            bannerAdmob.destroy();
        if (bannerFAN != null)
            bannerFAN.destroy();
        bannerAdmob = new AdView(this);
        // The banner stays hidden until onAdLoaded, so an empty slot takes no space.
        bannerAdmob.setVisibility(View.GONE);
        bannerAdmob.setAdUnitId(adUnitId);
        bannerAdmob.setAdSize(AdSize.BANNER);
        bannerAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Main", "Admob banner failed to load. Code" + errorCode);
                // On failure the FAN banner is tried once, if it has an id. It gets no fallback id,
                // so two failing networks do not keep handing over to each other.
                if (PhotoApplication.getInstance().isAdmobEnable() && !TextUtils.isEmpty(fanAdId))
                    loadBannerFAN(fanAdId, "");
            }

            @Override
            public void onAdLoaded() {
                bannerAdmob.setVisibility(View.VISIBLE);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdmob.loadAd(adRequest);
        // The banner is added at once, but it shows only after a successful load.
        adsContainer.addView(bannerAdmob);
    }

    private void loadBannerFAN(String adUnitId, final String admobUnitId) {
        adsContainer.removeAllViews();
        if (bannerAdmob != null)
            bannerAdmob.destroy();
        if (bannerFAN != null)
            bannerFAN.destroy();
        // This banner takes its unit id in the constructor, and uses the 50-unit-high banner size.
        bannerFAN = new com.facebook.ads.AdView(this, adUnitId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerFAN.setVisibility(View.GONE);
        bannerFAN.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Mirrors the AdMob failure path: one handover to AdMob with an empty fallback, so
                // the two banners cannot keep handing over to each other.
                if (PhotoApplication.getInstance().isFANEnable() && !TextUtils.isEmpty(admobUnitId))
                    loadBannerAdmob(admobUnitId, "");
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

    /**
     * addValueEventListener fires once with the current "cfg" value and again on every later
     * change while the activity lives. Each field is copied under the short pref keys that initAds
     * and loadBanerAds read.
     */
    private void getDatabaseConfiguration() {
        FirebaseDatabase
                .getInstance()
                .getReference("cfg")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Configuration configuration = dataSnapshot.getValue(Configuration.class);
                        Log.d("MainActivity", "aid: " + configuration.getAid() + ",fid:" + configuration.getFid() + ",total:" + configuration.getTotal() + ",first:" + configuration.isFist());
                        // commit() writes synchronously, so initAds, called a few lines below,
                        // reads the new values.
                        sharedPreferences.edit().putString("aid", configuration.getAid()).commit();
                        sharedPreferences.edit().putString("abid", configuration.getAbanner()).commit();
                        sharedPreferences.edit().putBoolean("admenable", configuration.isAdmob()).commit();
                        sharedPreferences.edit().putBoolean("fanenable", configuration.isFan()).commit();

                        sharedPreferences.edit().putString("fanbid", configuration.getFbid()).commit();
                        sharedPreferences.edit().putString("faninterid", configuration.getFbfid()).commit();

                        sharedPreferences.edit().putString("fid", configuration.getFid()).commit();
                        sharedPreferences.edit().putInt("nuda", configuration.getTotal()).commit();
                        sharedPreferences.edit().putBoolean("fuda", configuration.isFist()).commit();
                        // admobAppId is empty only if initAds found no cached "aid", so ads are
                        // set up again here with the fresh values; once it is filled, later config
                        // changes do not re-run initAds.
                        if (TextUtils.isEmpty(admobAppId)) {
                            Log.i("MainActivity", "Re-init ad");
                            initAds();
                        }

                        // A banner object that was created but failed still counts here, so this
                        // reload only happens when no banner was ever requested.
                        if (bannerAdmob == null && bannerFAN == null) {
                            //No banner ad found
                            //Add again
                            loadBanerAds();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.w("MainActivity", "Failed to read value.", databaseError.toException());
                    }
                });
    }

    private void setUpRealm() {
        // Realm.init must run before any configuration is built or an instance is opened.
        Realm.init(this);
        // deleteRealmIfMigrationNeeded wipes the stored uploads when the schema changes, rather
        // than migrating them.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
        realm = Realm.getDefaultInstance();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, or a result without a Uri is ignored.
        if (requestCode == 2410 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The prompt hides once a first image is chosen, and nothing here shows it again.
            choosePhoto.setVisibility(View.GONE);
            addList(data.getData());
            bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "select photo ok");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "select photo ok");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "select_photo_ok");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    /**
     * Reads only cached prefs. When both flags are set, FAN wins, because fbEnable is checked
     * first. AdMob is initialised only when an app id is cached. An interstitial is preloaded only
     * when "fuda" is set, since onFinish then shows one on the first completion.
     */
    private void initAds() {
        admobAppId = sharedPreferences.getString("aid", "");
        String adUnitId = sharedPreferences.getString("fid", "");
        boolean fbEnable = sharedPreferences.getBoolean("fanenable", false);
        boolean admobEnable = sharedPreferences.getBoolean("admenable", false);
        firstCompletedUploadAd = sharedPreferences.getBoolean("fuda", false);
        totalCompletionBeforeShowAds = sharedPreferences.getInt("nuda", -1);
        if (fbEnable) {
            if (firstCompletedUploadAd)
                PhotoApplication.getInstance().loadFANInter(false);
        } else if (admobEnable) {
            if (!TextUtils.isEmpty(admobAppId)) {
                // Initialises the Mobile Ads SDK with the cached app id, then stores the
                // interstitial unit id where PhotoApplication reads it.
                MobileAds.initialize(this, admobAppId);
                PhotoApplication.fullscreenAdId = adUnitId;
                Log.d("", adUnitId);
                if (firstCompletedUploadAd)
                    PhotoApplication.getInstance().loadAdmobInter(false);
            }
        }
    }

    private void addList(Uri data) {
        PhotoObject photoObject = new PhotoObject();
        // The current time in milliseconds becomes the id; two picks in the same millisecond would
        // get the same id.
        photoObject.setId(String.valueOf(System.currentTimeMillis()));
        // Each new item starts with an empty link, progress 0 and the uploading status. showLink
        // and onFinish later set it finished, and both error paths set the error status.
        photoObject.setLink("");
        photoObject.setProgress(0);
        photoObject.setStatus(Constants.STATUS_UPLOADING);
        // Turns the content Uri into a file path through ImageUtils, since the presenter uploads a
        // File.
        String path = ImageUtils.getPath(this, data);
        photoObject.setLocalPath(path);
        // The same object goes into both lists, so updates made through uploadObjectArrayList show
        // in the adapter for as long as the item is still displayed.
        photoObjectArrayList.add(photoObject);
        uploadObjectArrayList.add(photoObject);
        adapter.notifyDataSetChanged();
        // The position passed is the new item's index in uploadObjectArrayList. All later callbacks
        // (progress, finish, link, error) use it to find the entry. This needs the adapter and
        // presenter to exist already.
        mainPresenter.uploadPhoto(new File(path), uploadObjectArrayList.size() - 1, this);
    }

    /**
     * A shared image arrives as the "uri" string extra. When the extra is missing or any step
     * throws, the exception is only logged and no upload starts.
     */
    @Override
    public void getExtraData() {
        try {
            Uri uri = Uri.parse(getIntent().getStringExtra("uri"));
            Log.e("path", "path = " + uri.getPath());
            choosePhoto.setVisibility(View.GONE);
            addList(uri);
            bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "share photo ok");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share photo ok");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "share_photo_ok");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception e) {
            Log.e("extra", e.toString());
        }
    }

    @Override
    public void createPresenter() {
        // This activity is passed as both constructor arguments of the presenter.
        mainPresenter = new MainPresenterIplm(this, this);
    }

    @Override
    public void createAdapter() {
        // Rows are added and removed as uploads start and get deleted, so the list size is not
        // fixed.
        photoList.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        photoList.setLayoutManager(linearLayoutManager);
        // The adapter receives the list object itself rather than a copy made here, plus the
        // presenter and this activity.
        adapter = new PhotoAdapter(this, photoObjectArrayList, mainPresenter, this);
        photoList.setAdapter(adapter);
    }

    /**
     * deletehash is filled only by showLink, so an empty value means the upload has not produced
     * its link yet. Connectivity is checked before asking for confirmation. Once confirmed, the
     * progress dialog stays up until deleteImage's callback closes it.
     */
    @Override
    public void delete(String deletehash, int pos) {
        Log.i("Main", "deleteHash:" + deletehash);
        if (TextUtils.isEmpty(deletehash)) {
            Toast.makeText(MainActivity.this, "Wait for link ready", Toast.LENGTH_LONG).show();
        } else {
            if (!ImageUtils.isOnline(MainActivity.this)) {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Notice")
                        .setMessage("Need network connection to delete image from server")
                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("Confirm delete")
                        .setMessage("Do you really want to delete image from server?")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                progressDialog.show();
                                deleteImage(deletehash, pos);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }
    }

    /**
     * Lets network callbacks that arrive after the activity starts finishing skip their toasts and
     * list changes.
     */
    private boolean isActivityActive() {
        return !isFinishing();
    }

    /**
     * On success, removes the row at pos from the displayed list and every Realm row with that
     * deletehash. Either outcome shows a toast and closes the progress dialog.
     */
    private void deleteImage(String deletehash, int pos) {
        APIRequests.deleteImage(deletehash, new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // An HTTP error status, such as 404 for an unknown deletehash, is a failed delete.
                if (!response.isSuccessful()) {
                    // Reuses the failure path with a null throwable, which is why onFailure marks
                    // it @Nullable.
                    onFailure(call, null);
                    return;
                }
                Log.i("Main", "Delete Success");
                if (!isActivityActive()) return;
                Toast.makeText(MainActivity.this, "Delete image on server successfully!", Toast.LENGTH_LONG).show();
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                // Removing this entry shifts every later entry down by one index. Upload callbacks
                // use uploadObjectArrayList, so they are not affected.
                photoObjectArrayList.remove(pos);
                adapter.notifyDataSetChanged();
                // The transaction runs on the Realm instance opened in setUpRealm;
                // deleteAllFromRealm removes every row that matches, not just the first.
                realm.beginTransaction();
                realm.where(PhotoObject.class).equalTo("deletehash", deletehash).findAll().deleteAllFromRealm();
                realm.commitTransaction();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @Nullable Throwable t) {
                Log.i("Main", "Delete failed");
                if (!isActivityActive()) return;
                Toast.makeText(MainActivity.this, "ERROR. Cannot delete image. Try again later", Toast.LENGTH_LONG).show();
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        });
    }

    /**
     * pos is the index in uploadObjectArrayList handed out by addList. The link and deletehash set
     * here are what copy, share and delete use later.
     */
    @Override
    public void showLink(String link, String deletehash, int pos) {
        uploadObjectArrayList.get(pos).setStatus(Constants.STATUS_FINISHED);
        uploadObjectArrayList.get(pos).setLink(link);
        uploadObjectArrayList.get(pos).setDeletehash(deletehash);
        // The object is stored in Realm only once it has a link and a deletehash.
        addUploadedPhoto(uploadObjectArrayList.get(pos));
        adapter.notifyDataSetChanged();
    }

    private void addUploadedPhoto(PhotoObject photoObject) {
        // executeTransaction opens and commits a transaction around the lambda. Its realm
        // parameter shadows the field, and copyToRealmOrUpdate overwrites any stored row with the
        // same primary key.
        realm.executeTransaction(realm -> {
            realm.copyToRealmOrUpdate(photoObject);
        });
    }

    @Override
    public void onProgressUpdate(int pos, int percentage) {
        // The percentage is stored as given, and the whole list is redrawn on every progress tick.
        uploadObjectArrayList.get(pos).setProgress(percentage);
        adapter.notifyDataSetChanged();
        Log.d("MainActivity", "onProgressUpdate:" + percentage + ",pos:" + pos);
    }

    @Override
    public void onError(int pos) {
        // The analytics content type differs from uploadError so the two failure paths can be told
        // apart.
        uploadObjectArrayList.get(pos).setStatus(Constants.STATUS_ERROR);
        adapter.notifyDataSetChanged();
        //Analytics
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "upload photo error");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "upload photo error");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "upload_photo_error_2");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void onFinish(int pos) {
        Log.e("MainActivity", "onFinish:" + pos);
        uploadObjectArrayList.get(pos).setStatus(Constants.STATUS_FINISHED);
        // The finished status with placeholder text shows the upload as done. The real link
        // replaces it when showLink is called for the same position.
        uploadObjectArrayList.get(pos).setLink("Please wait..!");
        adapter.notifyDataSetChanged();
        // Ad pacing. The check reads totalCompletion before the increment below, so it counts
        // earlier completions only. With "fuda" set, the first completion shows an ad. Otherwise,
        // with "nuda" = 3, ads are due when 3, 6, 9… earlier uploads have finished, which is the
        // 4th, 7th and 10th upload. A value of 0 or 1 never reaches the show branch here.
        if (firstCompletedUploadAd && totalCompletion == 0)
            PhotoApplication.getInstance().showInterstitialAd();
        else if (totalCompletionBeforeShowAds == 1 || totalCompletionBeforeShowAds == 0 || totalCompletion <= 0 || totalCompletion % totalCompletionBeforeShowAds != 0) {

        } else if (PhotoApplication.getInstance().showInterstitialAd()) {

        } else {
            // Reached only when an ad was due but showInterstitialAd returned false; a new
            // interstitial is then requested, FAN first when both flags are set.
            if (PhotoApplication.getInstance().isFANEnable())
                PhotoApplication.getInstance().loadFANInter(true);
            else if (PhotoApplication.getInstance().isAdmobEnable())
                PhotoApplication.getInstance().loadAdmobInter(true);
        }
        // Incremented after the check, so the check never counts this upload. With the default
        // "nuda" of -1, x % -1 is 0 for every x, so after the first upload finishes every later
        // one is due.
        totalCompletion++;
        //Analytics
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "upload photo success");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "upload photo success");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "upload_photo_success");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        Log.i("MainActivity", "Total upload completion:" + totalCompletion);
    }

    /**
     * Same status change as onError; only the analytics content type differs.
     */
    @Override
    public void uploadError(int pos) {
        Log.e("MainActivity", "uploadError:" + pos);
        uploadObjectArrayList.get(pos).setStatus(Constants.STATUS_ERROR);
        adapter.notifyDataSetChanged();
        //Analytics
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "upload photo error");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "upload photo error");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "upload_photo_error");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Replaces the current clipboard contents with the link as a plain-text clip labelled "link".
     */
    @Override
    public void copyToClipboard(String link) {
        Log.e("MainActivity", "copyToClipboard");
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("link", link);
        clipboard.setPrimaryClip(clip);
        Snacky.builder().setActivty(this).setText("Copied to clipboard").setDuration(Snacky.LENGTH_SHORT).success().show();
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "copy url");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "copy url");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click_copy_url");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void copyError() {
        Log.e("MainActivity", "Copy error");
        Snacky.builder().setActivty(this).setText("Could not copy link").setDuration(Snacky.LENGTH_SHORT).error().show();
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "copy url error");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "copy url error");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click_copy_url_error");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Sends the link as plain text through the system chooser, so the user picks the target app.
     */
    @Override
    public void share(String link) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(shareIntent, "Share to..."));

        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "click share url");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "click share url");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click_share_url");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void shareError() {
        Snacky.builder().setActivty(this).setText("Could not share link").setDuration(Snacky.LENGTH_SHORT).error().show();
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "share url error");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share url error");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "click_share_url_error");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Destroys whichever banners were created before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (bannerAdmob != null)
            bannerAdmob.destroy();
        if (bannerFAN != null)
            bannerFAN.destroy();
        super.onDestroy();
    }
}
