/*
 * Sets up app-wide services when the process starts and holds small pieces of state that screens
 * read back later. attachBaseContext installs MultiDex before onCreate runs. onCreate then starts
 * the game center SDK and Adjust, initialises DBFlow, makes sure one settings row exists, and
 * schedules notifications. getInstance returns the object stored in onCreate. The getters and
 * setters hold ad data, an interstitial time and the last scroll positions of two lists, all kept
 * only in memory.
 */
package com.obtetro;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.example.android.localnotification.NotificationUtils;
import com.obtetro.constants.CommonConstant;
import com.obtetro.dbflow.PolyArtInfo;
import com.obtetro.service.LocalNotificationService;
import com.picfun.polycoloring.six.cn.mi.R;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PolygonApplication extends Application {

    private static PolygonApplication instance;
    /**
     * setAdHashMap replaces it outright. Callers get this same map object, so a change made
     * through one reference is seen by all others.
     */
    private HashMap<String, Object> adHashMap = new HashMap<>();
    private PolyArtInfo polyArtInfo;
    private long interstitialTime;
    //记录上次列表模版滚动到的位置
    private int templateLastPosition;
    private int templateLastOffset;
    private boolean isHaveLoadNetWorkTemplate;

    //上次滚动到的位置 我的作品
    private int artWorkLastPosition;
    private int artWorkLastOffset;

    @Override
    public void onCreate() {

        super.onCreate();
        // Set first so that getInstance returns this object for the rest of startup. Before
        // onCreate runs it returns null.
        instance = this;


        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_MI_APP_ID");
        appInfo.setAppKey("YOUR_MI_APP_KEY");

        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> list, int code) {
                Log.i("Demo", "Init success");
            }

            @Override
            public void onMiSplashEnd() {
            }
        });


        initAdjust();
        // Must come before the SQLite query below, which uses DBFlow's database.
        FlowManager.init(this);

        // querySingle gives the first row or null. On a fresh install there is none, so the
        // defaults, including 25 hints, are inserted once, and later launches read the saved
        // values.
        polyArtInfo = SQLite.select().
                from(PolyArtInfo.class)
                .querySingle();
        if (polyArtInfo == null) {
            polyArtInfo = new PolyArtInfo();
            polyArtInfo.setName("polyart_info");
            polyArtInfo.setStartTime("");
            polyArtInfo.setEndTime("");
            polyArtInfo.setOpenBackgroundSound(true);
            polyArtInfo.setOpenBlackStyle(false);
            polyArtInfo.setOpenClickSound(true);
            polyArtInfo.setHintCount(25);
            polyArtInfo.insert();
        }

        initNotification();
    }

    /**
     * Also schedules a persisted job that runs LocalNotificationService between 24 and 48 hours
     * later. 24 * 60 * 60 * 1000 = 86,400,000 ms, and twice that is 172,800,000 ms, both within
     * int range. Scheduling under the same job id replaces a pending job, so each launch restarts
     * the wait.
     */
    private void initNotification() {

        // The three lists are parallel: entry i of each gives one notification's request code,
        // time and message. Here there is a single entry, code 1001 at 16:00.
        List<String> timeList = new ArrayList<>();
        List<String> messageList = new ArrayList<>();
        List<Integer> requestCodeList = new ArrayList<>();
        requestCodeList.add(1001);
        timeList.add("16:00");
        messageList.add(getString(R.string.local_notification));

        NotificationUtils.initLocalNotification("com.obtetro.activity.TemplateActivity", getPackageName(),
                requestCodeList, R.mipmap.icon_notif, this, timeList, messageList);
        // The new-pictures notification comes a day after the launch.
        ((JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE)).schedule(new JobInfo.Builder(CommonConstant.LOCAL_NOTIFICATION,
                new ComponentName(this, LocalNotificationService.class)).setPersisted(true)
                .setMinimumLatency(24 * 60 * 60 * 1000).setOverrideDeadline(48 * 60 * 60 * 1000).build());
    }

    public HashMap<String, Object> getAdHashMap() {
        return adHashMap;
    }

    public void setAdHashMap(HashMap<String, Object> adHashMap) {
        this.adHashMap = adHashMap;
    }


    private void initAdjust() {
        // Sends to the production environment. The lifecycle callbacks are registered right after
        // so that Adjust sees every activity resume and pause.
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        Adjust.onCreate(config);
        this.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }


    /**
     * Passes only resume and pause on to Adjust, which uses them to track sessions. The other
     * callbacks are empty.
     */
    private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }


    @Override
    protected void attachBaseContext(Context base) {

        // super must run first so the base context exists before MultiDex.install uses it. All of
        // this happens before onCreate, so classes in secondary dex files are available before any
        // SDK starts.
        super.attachBaseContext(base);

        MultiDex.install(this);

    }

    public static PolygonApplication getInstance() {
        return instance;
    }


    public long getInterstitialTime() {
        return interstitialTime;
    }

    public void setInterstitialTime(long interstitialTime) {
        this.interstitialTime = interstitialTime;
    }

    public int getTemplateLastPosition() {
        return templateLastPosition;
    }

    public void setTemplateLastPosition(int templateLastPosition) {
        this.templateLastPosition = templateLastPosition;
    }

    public int getTemplateLastOffset() {
        return templateLastOffset;
    }

    public void setTemplateLastOffset(int templateLastOffset) {
        this.templateLastOffset = templateLastOffset;
    }

    public boolean isHaveLoadNetWorkTemplate() {
        return isHaveLoadNetWorkTemplate;
    }

    public void setHaveLoadNetWorkTemplate(boolean haveLoadNetWorkTemplate) {
        isHaveLoadNetWorkTemplate = haveLoadNetWorkTemplate;
    }

    public int getArtWorkLastPosition() {
        return artWorkLastPosition;
    }

    public void setArtWorkLastPosition(int artWorkLastPosition) {
        this.artWorkLastPosition = artWorkLastPosition;
    }

    public int getArtWorkLastOffset() {
        return artWorkLastOffset;
    }

    public void setArtWorkLastOffset(int artWorkLastOffset) {
        this.artWorkLastOffset = artWorkLastOffset;
    }
}
