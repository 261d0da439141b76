/*
 * Settings screen that shows and toggles night mode, background music and click sound, each stored
 * in the shared PolyArtInfo row and saved right after the toggle. Labels are filled from the row
 * once during initResource, and later toggles pick the new value by comparing the label text with
 * the on string. Night mode recolors only this screen at once; other screens read it from the row
 * in BaseActivity.onCreate. The page also opens an external profile, a feedback email and a
 * privacy policy in an inline WebView, and Back closes the WebView or popup before leaving for
 * ArtWorkActivity or TemplateActivity.
 */
package com.obtetro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtetro.Utils.ShareUtils;
import com.obtetro.dbflow.PolyArtInfo;
import com.picfun.polycoloring.six.cn.mi.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mSettingBackRl, mSettingLl;
    private RelativeLayout mNightModeRl, mCopyRightRl;

    private RelativeLayout mSoundRl;
    private RelativeLayout mMusicRl;
    private TextView mSoundControlTv, mMusicControlTv, mNightModeControlTv;

    private RelativeLayout mPolyArtRl, mFeedBackRl;
    private WebView mSettingWebView;

    private int morningWindowColor, nightWindowColor;

    private boolean isStartWithArtWork;//是否是从ArtWork启动的SettingActivity，如果从ArtWork启动，返回时
                                        //要直接返回ArtWork

    void setLayoutId(){
        setContentView(R.layout.activity_setting);
        // The extra key is "start_width_user"; when it is absent or false, leaving goes to
        // TemplateActivity.
        if(getIntent() != null){
            isStartWithArtWork = getIntent().getBooleanExtra("start_width_user", false);

        }
    }

    void initResource(){
        morningWindowColor = Color.WHITE;
        nightWindowColor = getResources().getColor(R.color.night_window_bg);
        morningWindowColor = getResources().getColor(R.color.morning_window_bg);
        mNightModeRl = findViewById(R.id.night_mode_rl);
        mNightModeControlTv = findViewById(R.id.night_mode_control_tv);

        mMusicRl = findViewById(R.id.music_rl);
        mMusicControlTv = findViewById(R.id.music_control_tv);

        mSoundRl  = findViewById(R.id.sound_rl);
        mSoundControlTv = findViewById(R.id.sound_control_tv);

        mPolyArtRl = findViewById(R.id.polyart_rl);
        mCopyRightRl = findViewById(R.id.copyrigth_rl);
        mFeedBackRl = findViewById(R.id.feed_back_rl);

        mPolyArtRl.setOnClickListener(this);
        mCopyRightRl.setOnClickListener(this);
        mFeedBackRl.setOnClickListener(this);
        mNightModeRl.setOnClickListener(this);
        mMusicRl.setOnClickListener(this);
        mSoundRl.setOnClickListener(this);

        // Must run after the three control TextViews are found, since it writes their text.
        initInitializedState();

        mSettingBackRl = findViewById(R.id.setting_back_rl);
        mSettingBackRl.setOnClickListener(this);

        mSettingLl = findViewById(R.id.setting_ll);
        // windowBgColorRs was chosen in BaseActivity.onCreate from the stored night-mode flag, so
        // the screen opens in the saved mode.
        mSettingLl.setBackgroundColor(windowBgColorRs);

    }

    /**
     * Re-queries only if BaseActivity found no row; if the table is still empty, the labels keep
     * their layout text.
     */
    private void initInitializedState(){
        if(mPolyArtInfo == null){
            mPolyArtInfo = SQLite.select().from(PolyArtInfo.class).querySingle();//从数据库读取数据
        }
        if(mPolyArtInfo != null){
            if(mPolyArtInfo.isOpenBlackStyle()){
                mNightModeControlTv.setText(R.string.on);
            }else {
                mNightModeControlTv.setText(R.string.off);
            }
            if(mPolyArtInfo.isOpenBackgroundSound()){
                mMusicControlTv.setText(R.string.on);
            }else {
                mMusicControlTv.setText(R.string.off);
            }
            if(mPolyArtInfo.isOpenClickSound()){
                mSoundControlTv.setText(R.string.on);
            }else {
                mSoundControlTv.setText(R.string.off);
            }
        }
    }


    /**
     * Starts a new instance of the chosen screen and finishes this one; ArtWorkActivity is chosen
     * only when the start extra was true.
     */
    private void startNextActivity(){
        if(isStartWithArtWork){
            Intent intent= new Intent(this, ArtWorkActivity.class);
            startActivity(intent);
        }else {
            Intent intent= new Intent(this, TemplateActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.setting_back_rl:
                startNextActivity();
                break;
            case R.id.night_mode_rl:
                // The label, not the stored flag, decides the toggle: text equal to the on string,
                // ignoring case, means night mode is on, so it is turned off.
                if(mNightModeControlTv.getText().toString().equalsIgnoreCase(getString(R.string.on))){//开启夜间模式后的背景色
                    mSettingLl.setBackgroundColor(morningWindowColor);
                    mPolyArtInfo.setOpenBlackStyle(false);//数据库存储
                    mNightModeControlTv.setText(R.string.off);
                }else {
                    mSettingLl.setBackgroundColor(nightWindowColor);
                    mNightModeControlTv.setText(R.string.on);
                    mPolyArtInfo.setOpenBlackStyle(true);//数据库存储
                }
                // Saved after either branch so the choice persists; BaseActivity reads it in the
                // next screen's onCreate.
                mPolyArtInfo.save();
                break;
            case R.id.music_rl:
                if(mMusicControlTv.getText().toString().equalsIgnoreCase(getString(R.string.on))){
                    mPolyArtInfo.setOpenBackgroundSound(false);//数据库存储
                    mMusicControlTv.setText(R.string.off);
                    // Drops this screen's binding; because the connection field is cleared,
                    // bindAudioService below can bind again.
                    unbindAudioService();

                }else {
                    mMusicControlTv.setText(R.string.on);
                    mPolyArtInfo.setOpenBackgroundSound(true);//数据库存储
                    // Music starts once the service connects, not at this call.
                    bindAudioService();//重新绑定背景音乐的播放
                }
                mPolyArtInfo.save();
                break;
            case R.id.sound_rl:
                if(mSoundControlTv.getText().toString().equalsIgnoreCase(getString(R.string.on))){
                    mPolyArtInfo.setOpenClickSound(false);//数据库存储
                    mSoundControlTv.setText(R.string.off);
                }else {
                    mSoundControlTv.setText(R.string.on);
                    mPolyArtInfo.setOpenClickSound(true);//数据库存储

                }
                mPolyArtInfo.save();
                break;
            case R.id.polyart_rl:
                Uri uri;
                // The empty catch swallows any failure to launch, such as no app able to handle
                // the view intent, so the click just does nothing.
                try {
                    uri = Uri.parse("https://www.instagram.com/example_app/");//instagram
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }catch (Exception e){

                }

                break;
            case R.id.feed_back_rl:
                // Sends an empty body and a null last argument; the subject and address come from
                // string resources.
                ShareUtils.startEmail(this, getString(R.string.supportemail_subject), "",
                        getString(R.string.supportemail_address), null);
                break;
            case R.id.copyrigth_rl:
                // initWebView builds the view only on first use and makes it visible every time.
                initWebView();
                mSettingWebView.loadUrl("http://media.example/app2d/privacypolicy.html");
                // Returns to the top in case the view kept a scroll position from an earlier
                // opening.
                mSettingWebView.scrollTo(0,0);
                break;
        }

    }

    /**
     * The null check makes the setup run once; later calls only show the view again.
     */
    private void initWebView(){
        if(mSettingWebView == null){
            mSettingWebView = findViewById(R.id.setting_web_view);
            mSettingWebView.getSettings().setSupportZoom(true);
            mSettingWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mSettingWebView.getSettings().setLoadWithOverviewMode(true);

            mSettingWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Returning true cancels every link navigation, so the WebView stays on the
                    // policy page.
                    return true;
                }
            });
        }
        mSettingWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it hides the WebView first, else dismisses the exit popup, else
        // leaves through startNextActivity; only other keys reach super.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(mSettingWebView != null && mSettingWebView.getVisibility() == View.VISIBLE){
                mSettingWebView.setVisibility(View.GONE);
                return true;
            }else if(exitAdPopupWindow != null && exitAdPopupWindow.isShowing()){
            	exitAdPopupWindow.dismiss();
            	return true;
            }
            startNextActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
