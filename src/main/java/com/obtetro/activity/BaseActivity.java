/*
 * Base for the app's screens: onCreate loads the single PolyArtInfo settings row, picks light or
 * dark resource ids from it, starts background music when it is enabled, switches to full-screen
 * mode, then calls the subclass hooks setLayoutId and initResource in that order. The lifecycle
 * overrides share audioBinder to resume music in onResume, pause it in onPause and drop the
 * binding in onDestroy, while isFinishAppPage skips the pause once finish() has run. isActive
 * records in onStop that the whole app left the foreground, so the next onResume shows an
 * interstitial ad. The class also offers an SVG template download that reports through a listener,
 * and the SDK exit dialog.
 */
package com.obtetro.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.obtetro.Utils.AdUtils;
import com.obtetro.appInterface.IDownLoadSvgListener;
import com.obtetro.dbflow.PageBean;
import com.obtetro.dbflow.PolyArtInfo;
import com.obtetro.retrofit.RetrofitManager;
import com.obtetro.retrofit.SvgDownLoadService;
import com.obtetro.service.AudioService;
import com.obtetro.windowdisplaycutout.WindowCutoutUtils;
import com.picfun.polycoloring.six.cn.mi.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseActivity extends AppCompatActivity {



    /**
     * Dismissed by hideExitPopupWindow in onDestroy and by SettingActivity's Back handling;
     * nothing in this class assigns it.
     */
    public PopupWindow exitAdPopupWindow;

    //Retrofit call对象
    public Call<ResponseBody> downLoadSvgCall;

    /**
     * Set true by finish(); onPause checks it so music is not paused while this screen is
     * finishing, and onCreate resets it to false.
     */
    private boolean isFinishAppPage;


    /**
     * Holds a resolved color value, not a resource id like the three fields below; it stays 0 when
     * no settings row exists.
     */
    public int windowBgColorRs;//背景色
    /**
     * Not assigned when no settings row exists, so it keeps 0 in that case.
     */
    public int nativeBgRs;//native_img背景图片
    public int adapterTemplateColorRs;// 图片bitMap内颜色背景色
    public int adapterTemplateBgRs;//图片bitMap内分隔背景色

    /**
     * Read once in onCreate; subclasses reuse this same object and call save() on it, so their
     * changes persist.
     */
    public PolyArtInfo mPolyArtInfo;

    /**
     * Non-null only after onServiceConnected runs, which happens asynchronously after bindService;
     * the lifecycle code null-checks it before each use.
     */
    public AudioService.AudioBinder audioBinder;//绑定
    public ServiceConnection mServiceConnection;//用来解绑


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFinishAppPage = false;
        // querySingle gives the first PolyArtInfo row, or null when the table is empty; the null
        // case falls to the light template drawables below.
        mPolyArtInfo = SQLite.select().from(PolyArtInfo.class).querySingle();
        if(mPolyArtInfo != null){
            if(mPolyArtInfo.isOpenBackgroundSound()){//绑定服务并播放背景音乐
                bindAudioService();
            }
            if(mPolyArtInfo.isOpenBlackStyle()){//夜晚模式
                windowBgColorRs = getResources().getColor(R.color.night_window_bg);
                nativeBgRs = R.drawable.dark_native_bg;
                adapterTemplateColorRs = R.drawable.dark_adapter_bg;// 图片bitMap内颜色背景色
                adapterTemplateBgRs = R.drawable.dark__14;// 图片bitMap分隔背景色
            }else {
                windowBgColorRs = getResources().getColor(R.color.morning_window_bg);
                nativeBgRs = R.drawable.light_adapter_bg;
                adapterTemplateColorRs = R.drawable.light_adapter_bg;// 图片bitMap内颜色背景色
                adapterTemplateBgRs = R.drawable.light__29;
            }

        }else {
            adapterTemplateColorRs = R.drawable.light_adapter_bg;// 图片bitMap内颜色背景色
            adapterTemplateBgRs = R.drawable.light__29;
        }

        WindowCutoutUtils.openFullScreenMode(this);
        // setLayoutId must run before initResource because subclasses look up their views from the
        // layout it sets.
        setLayoutId();
        initResource();


    }


    /**
     * Subclasses call setContentView here; it runs after the theme fields above are filled, so it
     * may read them.
     */
    abstract void setLayoutId();

    abstract void initResource();

    /**
     * Downloads name + ".svg" and writes it into the files directory under the last path segment
     * of contentUrl, not under the requested name. Each outcome calls the listener once: onSuccess
     * with the page and the reward flag after the file is flushed, otherwise onFailed for a null
     * or unsuccessful response, any exception or a network failure. A null listener is allowed.
     */
    protected void downLoadSvgFile(PageBean pageBean, boolean isRewardVideoAd, IDownLoadSvgListener downLoadSvgListener){

        SvgDownLoadService downLoadSvgService = RetrofitManager.getInstance().getRetrofit("http://media.example/").create(SvgDownLoadService.class);
        downLoadSvgCall = downLoadSvgService.downloadSvg(pageBean.getName() + ".svg");//下载选中的在线模板
        downLoadSvgCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response != null){
                    FileOutputStream outputStream = null;
                    try {
                        //读取SVG文件
                        if(response.isSuccessful()){
                            // The whole body is read into a String and written back with
                            // getBytes(), which uses the platform default charset.
                            String svgStr = response.body().string();
                            // Example: a contentUrl ending in /art/cat.svg gives the file
                            // filesDir/cat.svg.
                            File svgFile = new File(getFilesDir().getAbsolutePath() + "/" + Uri.parse(pageBean.getContentUrl()).getLastPathSegment());
                            // Canonical paths resolve ".." segments, so a segment such as ../x.svg
                            // yields a parent other than the files directory and nothing is
                            // written.
                            File svgParent = svgFile.getCanonicalFile().getParentFile();
                            if(svgParent == null || !svgParent.equals(getFilesDir().getCanonicalFile())){
                                // Thrown inside the try, so it reaches the catch below and is
                                // reported as onFailed.
                                throw new IOException("Invalid svg file name");
                            }
                            outputStream = new FileOutputStream(svgFile);
                            outputStream.write(svgStr.getBytes());
                            outputStream.flush();
                            if(downLoadSvgListener != null){
                                downLoadSvgListener.onSuccess(pageBean, isRewardVideoAd);
                            }

                        }else {
                            if(downLoadSvgListener != null){
                                downLoadSvgListener.onFailed();
                            }
                        }
                    }catch (Exception e){
                        // Any exception, from reading the body or from writing the file, becomes
                        // onFailed with no detail passed on.
                        if(downLoadSvgListener != null){
                            downLoadSvgListener.onFailed();
                        }

                    }finally {
                        // Closing in finally releases the stream on success and on failure alike;
                        // a close error is only printed.
                        if(outputStream != null){
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }else {
                    if(downLoadSvgListener != null){
                        downLoadSvgListener.onFailed();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Retrofit calls this for transport errors and also when downLoadSvgCall is
                // cancelled.
                if(downLoadSvgListener != null){
                    downLoadSvgListener.onFailed();
                }
            }
        });
    }

    public int getWindowBgColorRs() {
        return windowBgColorRs;
    }


//退出游戏的sdk调用
    public void showExitAD(View view) {


        // miAppExit reports a result code to this lambda; only 10001 ends the app, and any other
        // code leaves it running.
        MiCommplatform.getInstance().miAppExit(BaseActivity.this, code -> {
                        if (code == 10001) {//小米sdk

                            // Kills the whole process at once rather than finishing activities one
                            // by one.
                            android.os.Process.killProcess(android.os.Process.myPid());//退出程序，手动关闭进程,可以关闭进程
                        }

        });

    }
    //隐藏退出页面
    public void hideExitPopupWindow() {
        // Tolerates a popup that was never created and dismisses only one that is currently
        // showing.
        if(exitAdPopupWindow != null && exitAdPopupWindow.isShowing()){
            exitAdPopupWindow.dismiss();
        }
    }

    void unbindAudioService(){
        // The null check makes repeat calls do nothing; clearing the field afterwards lets
        // bindAudioService bind again later.
        if (mServiceConnection != null) {//解除服务绑定
            unbindService(mServiceConnection);
            mServiceConnection = null;
        }
    }

    /**
     * Binds at most once: while mServiceConnection is set, further calls do nothing. Music starts
     * in onServiceConnected rather than here because the binder arrives asynchronously.
     */
    void bindAudioService(){
        if(mServiceConnection == null){
            mServiceConnection= new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {

                    audioBinder = (AudioService.AudioBinder) service;
                    audioBinder.getService().playMusic();
                }
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    audioBinder.getService().releaseMusic();
                }
            };
            // BIND_AUTO_CREATE creates AudioService if it is not already running.
            bindService(new Intent(this, AudioService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }


    /**
     * Starts true; onStop clears it only when the whole app has left the foreground, and onResume
     * sets it back.
     */
    private boolean isActive = true;


    /**
     * Returns true only if a running process named exactly like the package has
     * IMPORTANCE_FOREGROUND; a missing ActivityManager or process list counts as background.
     */
    public boolean isAppOnForeground() {//判断app是否在前台
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Moving between this app's own screens keeps a foreground process, so isActive stays true
        // and no ad follows.
        if (!isAppOnForeground()) {
            isActive = false;
        }
    }


    @Override
    protected void onResume() {
        if(audioBinder != null){
            audioBinder.getService().restartMusic();//回复音乐播放
        }

        // Example: the user presses Home, onStop finds no foreground process and clears isActive;
        // on return, onResume shows the interstitial once and resets the flag.
        if (!isActive) {
            isActive = true;
            AdUtils.showInterstitialBackAd(this);

        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Skipped once finish() has run, so closing this screen does not pause the music; going to
        // the background does pause it.
        if (audioBinder != null && !isFinishAppPage) {//暂停音乐播放
            audioBinder.getService().pauseMusic();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup while the window still exists and unbinds so the connection does not
        // outlive this activity.
        hideExitPopupWindow();
        unbindAudioService();
        super.onDestroy();

    }

    @Override
    public void finish() {
        super.finish();
        // The framework calls onPause later, so setting the flag after super.finish() still
        // reaches onPause in time.
        isFinishAppPage = true;//finish()时值为true
        // Replaces the default closing animation with a fade pair; it must follow finish() to take
        // effect.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}
