/*
 * Runs a drag-to-place polygon puzzle screen. It parses an SVG on a pool thread, fills a
 * horizontal tray with pieces, and lets the user long-press a piece and drop it near its target,
 * where a short animation snaps it into place. When a public entry point reports completion, the
 * screen shows confetti and fades to a share panel that renders a video and an image and offers
 * the next template; paid templates are unlocked through a rewarded video. A weak-referenced
 * Handler carries background and delayed steps back onto the main thread. Flags such as isCanSave,
 * isClickSave and shareSuccess decide whether leaving schedules a reminder job and whether a share
 * button renders or shares.
 */
package com.obtetro.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.obtetro.BaseAdsEvent;
import com.obtetro.PolygonApplication;
import com.obtetro.Utils.AdUtils;
import com.obtetro.Utils.CommonUtils;
import com.obtetro.Utils.EventUtils;
import com.obtetro.Utils.FileSaveUtils;
import com.obtetro.Utils.FileUtils;
import com.obtetro.Utils.IAppInfo;
import com.obtetro.Utils.LogUtils;
import com.obtetro.Utils.RectUtils;
import com.obtetro.Utils.ShareToBaseAction;
import com.obtetro.Utils.ShareUtils;
import com.obtetro.Utils.SingleMediaScanner;
import com.obtetro.Utils.SnackbarUtils;
import com.obtetro.adapter.AdapterPolygon;
import com.obtetro.appInterface.IBannerAdListener;
import com.obtetro.appInterface.IDownLoadSvgListener;
import com.obtetro.appInterface.IDragFinishListener;
import com.obtetro.appInterface.IRewardAdListener;
import com.obtetro.component.ThreadPool;
import com.obtetro.constants.CommonConstant;
import com.obtetro.dbflow.DBFlowUtils;
import com.obtetro.dbflow.PageBean;
import com.obtetro.dbflow.PolyArtInfo;
import com.obtetro.helper.PolygonPieceDragHelper;
import com.obtetro.polygon.PolygonManager;
import com.obtetro.service.JobSchedulerService;
import com.obtetro.svg.FileResolver;
import com.obtetro.view.PPTextView;
import com.obtetro.view.PPView;
import com.obtetro.view.PolygonDragView;
import com.obtetro.view.PolygonSurfaceView;
import com.picfun.polycoloring.six.cn.mi.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.ParticleSystem;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/**
 * Acts as its own click, ripple-complete, banner and reward listener, so each callback below
 * branches on view ids or on state flags rather than on separate listener objects.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener, IBannerAdListener, IRewardAdListener
{
    private RecyclerView                 mPolygonRecyclerView;
    private View                         mPolygonRecyclerLineView;
    private AdapterPolygon               mAdapterPolygon;
    private PolygonPieceDragHelper       mPolygonPieceDragHelper;
    private String                       svgFileName;
    private ValueAnimator                valueAnimator;
    private TranslateEvaluator           mTranslateEvaluator;
    private PolygonPieceAnimationListener mPolygonPieceAnimationListener;
    private FrameLayout                  adViewHolderRl;
    private PPView                       mPPView;
    private PPTextView                   mPPTextView;
    /**
     * Ids of every polygon that shares at least one vertex with the piece being dragged. It is
     * filled only while the hint area is open, and it is reused and cleared on each drag instead
     * of being reallocated.
     */
    private ArrayList<Integer>           dragPolygonIdList;
    /**
     * True between onDragStart and onDragFinishListener; showRestPopupWindow reads it to defer its
     * work until the finger is lifted.
     */
    private boolean                      isInDrag;
    /**
     * Set once any piece lands in place; together with isClickSave it decides whether leaving the
     * screen saves progress and schedules the reminder job.
     */
    private boolean                      isCanSave;
    
    
    /**
     * Tells the parser and thumbnail loader whether svgFileName names a bundled asset or a
     * downloaded file.
     */
    private boolean                      isFileOffline;
    private int                          loadedSoundCount;
    private SoundPool                    soundPool;
    /**
     * Maps a sound index to a raw resource id until loading finishes; the load callback then
     * replaces each entry with the pool's sample id.
     */
    private HashMap<Integer, Integer>    soundHashMap;
    /**
     * Stays false until every requested sample has reported a load, so playSound never passes a
     * resource id to SoundPool.play.
     */
    private boolean                      isSoundPoolReady;
    private RippleView mShareInsRv, mSaveAlbumRv, mShareMoreRv;
    /**
     * False until the first tap on a share button has rendered the video; after that, share taps
     * go straight to shareMp4 instead of rendering again.
     */
    private boolean                      shareSuccess;
    private ShareToBaseAction            shareToAction;
    private RippleView                   mRippleView;
    private BottomSheetDialog            mBottomSheetDialog;
    private RelativeLayout               mSaveCloseRl;
    private TextView                     mSaveTextView;
    private ImageView                    mSaveProgressIv;
    private View                         mBottomSheetDialogView;
    private SingleMediaScanner           mSingleMediaScanner;
    /**
     * Set when the share panel has saved the drawing, so that leaving afterwards does not save
     * again or schedule the unfinished-template job.
     */
    private boolean                      isClickSave;
    /**
     * Kept in step with fileMimeString: entry i of one list is the MIME type of entry i of the
     * other, and both are handed together to the media scanner.
     */
    private ArrayList<String>            fileNameStrings = new ArrayList<>();
    private ArrayList<String>            fileMimeString  = new ArrayList<>();
    /**
     * Created during field initialisation, which happens on the main thread, so every message is
     * handled there; the weak reference keeps delayed messages from pinning a destroyed activity.
     */
    private MyHandler mHandler = new MyHandler(new WeakReference<MainActivity>(this));
    /**
     * Base name for the saved .jpg and .mp4 files and the key used to find the next template; it
     * is replaced from the intent extras.
     */
    private String                       videoAndBitmapName = "pixeArt";
    private IAppInfo                     appInfo;
    /**
     * Turns on neighbour highlighting in onDragStart; startNextTemplate clears it for the next
     * template.
     */
    private boolean                      isOpenHintArea;
    
    private PolygonSurfaceView           mPolygonShareView;
    private View                         mShareTotalRl;
    /**
     * Guards the one-time scheduling of the rest message after the first successful placement on
     * this screen.
     */
    private boolean                      mIsFirstPiece;
    /**
     * Delay in seconds, read from the stored settings row; it is multiplied by 1000 when the rest
     * message is scheduled.
     */
    private int                          mRestInterstitialTime;
    private PopupWindow                  mRestPopupWindow;
    private int                          restIvImageRs;
    private int                          shareAlbumRs;
    private int                          shareInsRs;
    private int                          shareMoreRs;
    private int                          restPopupWindowBgColor;
    private int                          restPopupWindowCardColor;
    private int                          restPopupWindowBottomRs;
    private int                          restPopupWindowBgRs;
    private int                          polygonListViewBgColor;
    private Path                         originalPath;
    /**
     * originalRectF and dragRectF are allocated on the first drop and reused for every later drop
     * to avoid per-drop allocation.
     */
    private RectF                        originalRectF;
    private RectF                        dragRectF;
    
    private RelativeLayout mRestTotalRl, mBackRl, mTemplateCardRl;
    private TextView                     mTemplateClickTv;
    private RelativeLayout               mTemplateCloseRl;
    private ImageView                    mTemplateRewardIv, mSaveAlbumIv;
    private PopupWindow                  mTemplateRewardPopupWindow;
    private ProgressBar                  mTemplateRewardPb, mDownLoadSvgProgressBar;
    private String                       thumbnailFileUrl;
    private boolean                      isShouldShowTemplateReward;
    /**
     * Set when the rest message arrives mid-drag; the drop handler consumes it and re-posts the
     * message once the drag has ended.
     */
    private boolean                      isShouldShowInterstitial;
    private View surfaceHolder;
    private RelativeLayout               mMainRl;
    /**
     * Records which button asked for the reward video, true for the template unlock and false for
     * the hint tool, before checkIsRewardAdLimit runs.
     */
    private boolean                      isShareReward;
    /**
     * Set by onRewarded and cleared by onRewardedVideoAdOpened, so the close callback grants the
     * unlock only if the user earned it during that showing.
     */
    private boolean                      isRewardVideoFinish;
    private RelativeLayout               mTemplateRewardRl, mTemplateBottomRl;
    /**
     * mIsStartWithUser picks the activity that leaving returns to; mIsStartWithReward suppresses
     * the entry interstitial after a reward unlock.
     */
    private boolean                      mIsStartWithUser, mIsStartWithReward;
    private int         mRewardThumbnailIvWidth, mRewardThumbnailIvHeight;
    private PageBean                     mRewardPageBean;
    private PopupWindow                  mHintToolPopupWindow;
    private ImageView                    mHintToolIv;
    private ProgressBar                  mHintToolPb;
    private LinearLayout                 mHintToolLl;
    private Snackbar                     mRewardLimitSnackbar, mPermissionSnackBar;
    private RelativeLayout               mShareNativeAdContainer;
    /**
     * If the save sheet is shown before its native ad exists, the second flag records that the ad
     * impression event is still owed.
     */
    private boolean                      mIsSaveNativeAdExist, mIsShouldSendEventWhenSaveAdLoaded;
    private TextView                     mPolyArtTagTv;
    private KonfettiView                 konfettiView;
    /**
     * Holds one banner key with a flag; destroyBanner clears the shared app-wide ad entry only
     * when the flag has been set to true.
     */
    private HashMap<String, Boolean>     adBooleanHashMap;
    /**
     * Key of the single entry in soundHashMap; playSound is always called with this index.
     */
    private static final int             DROP_SOUND_ID  = 0;
    private static final int             DROP_SOUND     = R.raw.tap;
    
    @Override
    void setLayoutId()
    {
        // The layout is inflated here, before initResource looks up any view, and the confetti
        // view starts hidden until a completion triggers it.
        setContentView(R.layout.activity_main);
        
        initKonfettiView();
    }
    
    @Override
    void initResource()
    {
        // Registers this activity for reward callbacks on the shared ad event object, so the
        // onRewarded* methods below receive its events.
        BaseAdsEvent.instance().setiRewardAdListener(this);
        // Loads the single settings row only when the base class has not already supplied it; the
        // rest-timer delay is read from that row at the same point.
        if (mPolyArtInfo == null)
        {
            mPolyArtInfo = SQLite.select().from(PolyArtInfo.class).querySingle();
            mRestInterstitialTime = mPolyArtInfo.getRestInterstitialTime();
        }
        
        // The style-specific drawables and colours must be chosen before any view below is tinted
        // with them.
        initDifferentStyleResource();
        
        adViewHolderRl = findViewById(R.id.adView_holder_rl);
        mMainRl = findViewById(R.id.main_rl);
        mMainRl.setBackgroundColor(windowBgColorRs);
        
        mBackRl = findViewById(R.id.edit_back_rl);
        mBackRl.setOnClickListener(this);
        
        // Sound setup relies on mPolyArtInfo, loaded just above, to check whether click sounds are
        // enabled.
        initSoundPool();
    
        // The extra keys read here, including the "start_width_user" spelling, must match the ones
        // written in startMainActivity, or a relaunch would lose its template.
        if (getIntent() != null)
        {
            svgFileName = getIntent().getStringExtra("svg_file_name");
            isFileOffline = getIntent().getBooleanExtra("file_is_offline", false);
            videoAndBitmapName = getIntent().getStringExtra("template_name");
            thumbnailFileUrl = getIntent().getStringExtra("thumbnail_name");
            mIsStartWithUser = getIntent().getBooleanExtra("start_width_user", false);
            mIsStartWithReward = getIntent().getBooleanExtra("start_with_reward", false);
        }
        
        mPolygonRecyclerLineView = findViewById(R.id.polygon_list_line_view);
        mPolygonRecyclerView = findViewById(R.id.polygon_list_view);
        mPolygonRecyclerView.setBackgroundColor(polygonListViewBgColor);
        
        mAdapterPolygon = new AdapterPolygon();
        // The lambda reads mPolygonPieceDragHelper only when a long-press happens, so it can be
        // registered before the helper is assigned a few lines down.
        mAdapterPolygon.setOnLongClickListener(holder ->
                mPolygonPieceDragHelper.startDrag(holder, mPPView.getPathMatrix()));
        mPolygonRecyclerView.setAdapter(mAdapterPolygon);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mPolygonRecyclerView.setLayoutManager(linearLayoutManager);
    
        // The helper shares the adapter and layout manager so it can lift a piece out of the tray
        // and put it back when a drop misses.
        mPolygonPieceDragHelper = new PolygonPieceDragHelper(mPolygonRecyclerView, mAdapterPolygon, linearLayoutManager);
        mPolygonPieceDragHelper.setIDragFinishListener(new IDragFinishListener()
        {
            @Override
            public void onDragStart(View view)
            {
                // Marks the drag as active first, so a rest message that arrives during the
                // gesture is deferred.
                isInDrag = true;
                PolygonDragView polygonView = (PolygonDragView) view;
                // For each vertex of the dragged piece, this collects every polygon id that the
                // vertex map lists at that point, skipping duplicates. For example, if vertex
                // (10,0) maps to [3,7] and vertex (10,10) maps to [7,9], the list becomes [3,7,9].
                // The map is keyed by PointF, which compares x and y by value, so only exactly
                // equal coordinates match.
                if (isOpenHintArea)
                {
                    float[] vertices = polygonView.getPathWrapper().getFloatList();
                    if (dragPolygonIdList == null)
                    {
                        dragPolygonIdList = new ArrayList<>();
                    }
                    dragPolygonIdList.clear();
            
                    HashMap<PointF, ArrayList<Integer>> polygonVerticesInfoHashMap = PolygonManager.getInstance()
                            .getPolygonVerticesInfoHashMap();
                    // The vertex array is flat x,y pairs, so a triangle's 6 floats give 3 points,
                    // at indices 0-1, 2-3 and 4-5.
                    for (int i = 0; i < vertices.length / 2; i++)
                    {
                        PointF key = new PointF(vertices[i * 2], vertices[i * 2 + 1]);
                        if (polygonVerticesInfoHashMap.get(key) != null)
                        {
                            for (int j = 0; j < polygonVerticesInfoHashMap.get(key).size(); j++)
                            {
                                if (!dragPolygonIdList.contains(polygonVerticesInfoHashMap.get(key).get(j)))
                                {
                                    dragPolygonIdList.add(polygonVerticesInfoHashMap.get(key).get(j));
                                }
                            }
                        }
                    }
            
                    // The view receives the neighbour ids to highlight; the drop handler resets
                    // them to null.
                    mPPView.setDragPolygonIdList(dragPolygonIdList);
                }
    
                // Always runs, with or without hints, so the canvas knows which piece is lifted.
                mPPView.onDragStart(polygonView.getPathWrapper().getPolygonId());
            }
    
            @Override
            public void onDragFinishListener(int pos, float x, float y, View view)
            {
                // Clears the drag flag before the deferred check below, so that the re-posted rest
                // message is not deferred again.
                isInDrag = false;
                // Consumes a rest message that arrived mid-drag and re-posts it now that the
                // finger is up.
                if (isShouldShowInterstitial)
                {
                    isShouldShowInterstitial = false;
                    mHandler.sendEmptyMessage(MyHandler.SHOW_REST_POPUPWINDOW);
                }
                if (originalRectF == null)
                {
                    originalRectF = new RectF();
                }
                if (dragRectF == null)
                {
                    dragRectF = new RectF();
                }
                mPPView.setDragPolygonIdList(null);
                PolygonDragView polygonView = (PolygonDragView) view;
                // The target is the bounds of the piece's original path on the canvas, looked up
                // by polygon id; a missing id would make get return null here.
                originalPath = mPPView.getPathWrapperHashMap()
                        .get(polygonView.getPathWrapper().getPolygonId()).getOriginalPath();
                originalPath.computeBounds(originalRectF, true);
        
                // Builds the drop rectangle from the top-left point passed to the callback plus
                // the piece size; for example, a drop at (120,300) with a 80x60 piece gives
                // (120,300,200,360).
                dragRectF.set(x, y, x + polygonView.getRectWidth(), y + polygonView.getRectHeight());
                // The overlap test with its threshold lives in RectUtils. On a hit, the piece is
                // animated onto its target; on a miss, the helper takes the piece back.
                if (RectUtils.isRectIntersectByThresholdValue(dragRectF, originalRectF))
                {
                    isCanSave = true;
                    piecePolygonToCorrectPosition(dragRectF, originalRectF, polygonView);
            
                    // Only the first successful placement starts the rest timer; for example, a
                    // stored time of 30 gives a delay of 30 * 1000 = 30000 ms.
                    if (!mIsFirstPiece)
                    {
                        mIsFirstPiece = true;
                        mHandler.sendEmptyMessageDelayed(MyHandler.SHOW_REST_POPUPWINDOW, mRestInterstitialTime * 1000);
                    }
                    EventUtils.sendFacebookAndFirebaseEvent(MainActivity.this, "usage_match");
                }
                else
                {
                    // On a miss, the helper receives the original position and view so it can
                    // return the piece to the tray.
                    mPolygonPieceDragHelper.onDragFinish(pos, x, y, view);
                }
            }
        });
        
        // SVG parsing runs off the main thread. fillPolygonView then posts PARSE_SVG_FINISH so
        // the view setup in initPolygonLayout happens on the UI thread.
        ThreadPool.getInstance().getExecutorService().execute(this::fillPolygonView);
        
        // An entry interstitial is skipped when this screen was opened right after a rewarded
        // video.
        if (!mIsStartWithReward)
        {
            AdUtils.showInterstitialAd(this);
        }
    
        // Banner and reward wiring run last, after the layout and the parse job are in place.
        initBannerAd();
    
        initRewardAdListener();
    }
    
    private boolean checkIsShowHintToolRewardAd()
    {
        // Reports true only while the hint popup is showing and its progress bar is visible,
        // meaning a reward request from that popup is pending.
        if (mHintToolPopupWindow != null && mHintToolPopupWindow.isShowing() && mHintToolPb != null && mHintToolPb.getVisibility() == View.VISIBLE)
        {
            return true;
        }
        return false;
    }
    
    private void initKonfettiView()
    {
        konfettiView = findViewById(R.id.konfetti_view);
        // Hidden so the confetti layer draws nothing until showKonfetti makes it visible.
        konfettiView.setVisibility(View.GONE);
    }
    
    public void showKonfettiDelay()
    {
        // Fades the tray and its divider over 200 ms; the confetti message is posted 550 ms out,
        // so it arrives after the fade has ended.
        initAlphaOutAnimator(mPolygonRecyclerView, 200);
        initAlphaOutAnimator(mPolygonRecyclerLineView, 200);
        mHandler.sendEmptyMessageDelayed(MyHandler.SHOW_KONFETTI, 550);
    }
    
    public void showKonfetti()
    {
        Resources resources = getResources();
        int particle1 = resources.getColor(R.color.particle_1);
        int particle2 = resources.getColor(R.color.particle_2);
        int particle3 = resources.getColor(R.color.particle_3);
        int particle4 = resources.getColor(R.color.particle_4);
    
        konfettiView.setVisibility(View.VISIBLE);
        ParticleSystem particleSystem = konfettiView.build();
    
        // Emitters cover the middle half of the screen width and the band from a quarter to a half
        // of the height above the ad and the tray. For example, width 1080 gives x from 270 to
        // 810; height 1920 with a 150 px ad and a 270 px tray leaves 1500, so y runs from 375 to
        // 750. The stream emits 200 particles per second for 5 seconds.
        particleSystem.addColors(particle1, particle2, particle3, particle4)
                .setDirection(0.0, 359.0)
                .setSpeed(2f, 8f)
                .setFadeOutEnabled(true)
                .setTimeToLive(1500L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(
                        CommonUtils.getDeviceWidth(this) / 4f,
                        CommonUtils.getDeviceWidth(this) / 4f * 3f,
                        (CommonUtils.getDeviceHeight(this) - adViewHolderRl.getHeight() - mPolygonRecyclerView.getHeight()) / 4f,
                        (CommonUtils.getDeviceHeight(this) - adViewHolderRl.getHeight() - mPolygonRecyclerView.getHeight()) / 2f)
                .streamFor(200, 5000L);
    
        // The share panel starts fading in 1.5 s after the confetti starts, which matches the
        // particle lifetime, and it uses a 700 ms fade.
        mHandler.sendEmptyMessageDelayed(MyHandler.START_SHARE_LAYOUT_WITH_ALPHA_ANIMATION, 1500L);
    
        // An initial burst of 50 particles is added on top of the timed stream so the effect
        // starts at full density.
        particleSystem.burst(50);
        
        EventUtils.sendFacebookAndFirebaseEvent(this, "usage_complete");
    
        if (mPolyArtInfo != null)
        {
            // Counts completed templates in the stored settings row; nothing is counted when the
            // row is absent.
            mPolyArtInfo.setTemplateFinishCount(mPolyArtInfo.getTemplateFinishCount() + 1);
            mPolyArtInfo.save();
        }
    }
    
    private void piecePolygonToCorrectPosition(RectF dragRect, RectF originalRect, PolygonDragView view)
    {
        // The listener, evaluator and animator are created once and reused for each drop; only
        // their targets are updated per call.
        if (mPolygonPieceAnimationListener == null)
        {
            mPolygonPieceAnimationListener = new PolygonPieceAnimationListener();
        }
        mPolygonPieceAnimationListener.setPolygonView(view);
        // The evaluator is updated in place, which matters because the animator keeps a reference
        // to the same instance.
        if (mTranslateEvaluator == null)
        {
            mTranslateEvaluator = new TranslateEvaluator(dragRect.left, dragRect.top, originalRect.left, originalRect.top);
        }
        else
        {
            mTranslateEvaluator.init(dragRect.left, dragRect.top, originalRect.left, originalRect.top);
        }
        // The listener is added only when the animator is created; adding it on every drop would
        // stack copies and run the placement logic several times.
        if (valueAnimator == null)
        {
            valueAnimator = new ValueAnimator();
            valueAnimator.addListener(mPolygonPieceAnimationListener);
        }
        // The same view is passed as both start and end values so that the evaluator receives the
        // view itself and moves it through its layout params.
        valueAnimator.setObjectValues(view, view);
        valueAnimator.setEvaluator(mTranslateEvaluator);
        // A 100 ms snap; placement bookkeeping runs in the listener's onAnimationEnd, not here.
        valueAnimator.setDuration(100);
        valueAnimator.start();
    }
    
    private void startRotateAnimation(View view)
    {
        if (view == null)
        {
            return;
        }
        // One full turn every 1.2 s, repeated forever at a constant speed, around the view's
        // pivot; clearAnimation in shareMp4 stops it.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, view.getPivotX(), view.getPivotY());
        rotateAnimation.setDuration(1200L);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotateAnimation);
    }
    
    private void startScaleAnimation(View view)
    {
        if (view == null)
        {
            return;
        }
        // Pulses the view between full size and 80 % once per second, reversing each cycle, until
        // clearAnimation is called.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, view.getPivotX(), view.getPivotY());
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        view.startAnimation(scaleAnimation);
    }
    
    private void initDifferentStyleResource()
    {
        // The dark set is used only when the settings row exists and enables the black style; with
        // no row, the light set applies.
        if (mPolyArtInfo != null && mPolyArtInfo.isOpenBlackStyle())
        {
            restIvImageRs = R.drawable.rest_dark;
            shareAlbumRs = R.drawable.dark__13;
            shareInsRs = R.drawable.dark__11;
            shareMoreRs = R.drawable.dark__12;
            restPopupWindowBgColor = Color.parseColor("#171717");
            restPopupWindowCardColor = Color.parseColor("#1A1A1A");
            restPopupWindowBottomRs = R.drawable.dark__4;
            restPopupWindowBgRs = R.drawable.dark__14;
            polygonListViewBgColor = Color.parseColor("#252525");
        }
        else
        {
            restIvImageRs = R.drawable.rest;
            shareAlbumRs = R.drawable.light__26;
            shareInsRs = R.drawable.light__24;
            shareMoreRs = R.drawable.light__25;
            restPopupWindowBgColor = Color.parseColor("#DCDCDC");
            restPopupWindowCardColor = Color.parseColor("#F5F5F5");
            restPopupWindowBottomRs = R.drawable.light__12;
            restPopupWindowBgRs = R.drawable.light__29;
            polygonListViewBgColor = Color.WHITE;
        }
    }
    
    @Override
    public void onBannerAdLoadListener()
    {
        addBannerAdToView();
    }
    
    @Override
    public void onBannerAdLoadFailed()
    {
        // A failed banner load triggers a retry through the CHANGE_BANNER_AD message after 10
        // seconds.
        mHandler.sendEmptyMessageDelayed(MyHandler.CHANGE_BANNER_AD, 10 * 1000);
    }
    
    private void destroyBanner()
    {
        // Clears the shared app-wide ad entry only when the local flag exists and is true; a null
        // flag or false leaves the shared entry alone.
        if (adBooleanHashMap.get("ca-app-pub-0000000000000000/0000000000") != null && adBooleanHashMap.get("ca-app-pub-0000000000000000/0000000000"))
        {
            PolygonApplication.getInstance().getAdHashMap().put("ca-app-pub-0000000000000000/0000000000", null);
        }
    }
    
    private void changeBanner()
    {
    }
    
    private View chooseBestBannerAd(HashMap<String, Object> hashMap)
    {
        return null;
    }
    
    private void addBannerAdToView()
    {
        View bannerAd = chooseBestBannerAd(PolygonApplication.getInstance().getAdHashMap());
        if (bannerAd != null)
        {
            // A view can have only one parent, so the ad is detached from any earlier container
            // before it is added here.
            ViewGroup parent = (ViewGroup) bannerAd.getParent();
            if (parent != null)
            {
                parent.removeAllViews();
            }
            if (adViewHolderRl == null)
            {
                adViewHolderRl = findViewById(R.id.adView_holder_rl);
            }
            // The holder is emptied so that only one banner is ever shown at a time.
            if (adViewHolderRl.getChildCount() > 0)
            {
                adViewHolderRl.removeAllViews();
            }
            adViewHolderRl.addView(bannerAd);
            // Removing pending messages first keeps exactly one banner-change message queued, 15
            // seconds out.
            mHandler.removeMessages(MyHandler.CHANGE_BANNER_AD);
            mHandler.sendEmptyMessageDelayed(MyHandler.CHANGE_BANNER_AD, 15 * 1000);
            EventUtils.sendFacebookAndFirebaseEvent(this, "ad_banner");
            EventUtils.sendAdjustEvent("ps3zxz");
        }
    }
    
    private void initBannerAd()
    {
        // The flag starts false and initBannerAd is what creates the map, so onDestroy checks the
        // map for null before calling destroyBanner.
        adBooleanHashMap = new HashMap<>(1);
        adBooleanHashMap.put("ca-app-pub-0000000000000000/0000000000", false);
        if (PolygonApplication.getInstance()!=null&&PolygonApplication.getInstance().getAdHashMap()!=null)
        {
            addBannerAdToView();
        }
    }
    
    private void initRewardAdListener()
    {
    }
    
    private void initSoundPool()
    {
        if (checkIsPlaySound())
        {
            // Only one sound is used, so the map and the stream limit are both sized to one entry.
            soundHashMap = new HashMap<Integer, Integer>(1);
            soundHashMap.put(DROP_SOUND_ID, DROP_SOUND);
            soundPool = null;
            // API 21 and later build the pool with audio attributes on the music stream; older
            // releases use the legacy constructor on the same stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                SoundPool.Builder poolBuilder = new SoundPool.Builder();
                poolBuilder.setMaxStreams(soundHashMap.size());
                
                AudioAttributes.Builder builder = new AudioAttributes.Builder();
                builder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                poolBuilder.setAudioAttributes(builder.build());
                soundPool = poolBuilder.build();
            }
            else
            {
                soundPool = new SoundPool(soundHashMap.size(), AudioManager.STREAM_MUSIC, 5);
            }
            
            // Loads each entry by index, so the map keys must run from 0 to size - 1 without gaps.
            for (int i = 0; i < soundHashMap.size(); i++)
            {
                soundPool.load(this, soundHashMap.get(i), 1);
            }
            loadedSoundCount = 0;
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) ->
            {
                // Load callbacks overwrite the raw resource id at index loadedSoundCount with the sample
                // id, which assumes loads complete in request order. Until every sound has
                // reported, the map still holds resource ids, which is why playSound waits for
                // isSoundPoolReady.
                soundHashMap.put(loadedSoundCount, sampleId);
                loadedSoundCount++;
                if (loadedSoundCount == soundHashMap.size())
                {
                    isSoundPoolReady = true;
                }
            });
        }
    }
    
    private void playSound(int index)
    {
        // Three checks in order: the setting is on, every sample has loaded, and a pool exists;
        // any failure drops the sound silently.
        if (!checkIsPlaySound())
        {
            return;
        }
        
        if (!isSoundPoolReady)
        {
            return;
        }
        if (soundPool == null)
        {
            return;
        }
        // Plays at full volume on both channels, priority 0, with no loop and at normal rate.
        soundPool.play(soundHashMap.get(index), 1.0f, 1.0f, 0, 0, 1.0f);
    }
    
    private boolean checkIsPlaySound()
    {
        // Treats a missing settings row as sound off.
        return mPolyArtInfo != null && mPolyArtInfo.isOpenClickSound();
    }
    
    @Override
    protected void onDestroy()
    {
    
        // Hides the download spinner and cancels an in-flight template download so its callback
        // does not act on a finished activity.
        if (mDownLoadSvgProgressBar != null)
        {
            mDownLoadSvgProgressBar.setVisibility(View.GONE);
        }
        if (downLoadSvgCall != null && downLoadSvgCall.isExecuted())
        {
            downLoadSvgCall.cancel();
        }
        
        // Popups and the bottom sheet are dismissed before the window goes away, so none is left
        // attached to a destroyed activity.
        hideTemplateRewardWindow();
        hideHintToolPopupWindow();
        hideRestPopupWindow();
    
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing())
        {
            mBottomSheetDialog.dismiss();
            mBottomSheetDialog = null;
        }
        
        // The map exists only after initBannerAd has run, and destroyBanner reads it directly.
        if (adBooleanHashMap != null)
        {
            destroyBanner();
        }
        if (soundPool!=null)
        {
            soundPool.release();
        }
        if (mPPView!=null)
        {
            mPPView.release();
        }
        if (mPPTextView!=null)
        {
            mPPTextView.release();
        }
        // Clears the weak reference and drops every queued message, so delayed confetti,
        // share-layout, banner or rest messages never run after this point.
        if (mHandler!=null)
        {
            mHandler.destroy();
        }
        // super.onDestroy runs last, after every resource of this screen has been released.
        super.onDestroy();
    }
    
    private void hideTemplateRewardWindow()
    {
        if (mTemplateRewardPopupWindow != null && mTemplateRewardPopupWindow.isShowing())
        {
            mTemplateRewardPopupWindow.dismiss();
        }
    }
    
    private void saveBitmapToAlbum()
    {
        // Writes the album bitmap under the template name; the path recorded below is built
        // separately, so both must use the same folder and name.
        ShareUtils.saveImageToGallery(mPPView.getAlbumBitmap(), videoAndBitmapName);
        // The image path and its MIME type are appended at matching indices so the media scanner
        // can index the file.
        File f = new File(Environment.getExternalStorageDirectory() + "/Poly Art/", videoAndBitmapName + ".jpg");
        fileNameStrings.add(f.getAbsolutePath());
        fileMimeString.add("image/jpeg");
    }
    
    
    public void saveVideoSuccess()
    {
        try
        {
            // Records the rendered video for the scanner in the same paired-list way as the image.
            File videoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Poly Art/", videoAndBitmapName + ".mp4");
            fileNameStrings.add(videoFile.getAbsolutePath());
            fileMimeString.add("video/mp4");
        }
        catch (Exception e)
        {
            LogUtils.Loge("cjy==", e.getMessage());
        }
        // Posts SHARE_MP4 rather than calling shareMp4 directly, so the share step runs on the
        // main thread whichever thread reported success.
        mHandler.sendEmptyMessage(MyHandler.SHARE_MP4);
    }
    
    public void saveVideoFailed()
    {
    
    }
    
    private void copyTagToClipboard()
    {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the fixed tag text on the clipboard; startShareLayout calls this too, so the tag is
        // already copied when the share panel appears.
        clipboardManager.setText("#Polyart");
    }
    
    private void retryLoadVideo()
    {
        Toast.makeText(this, "请稍后再试！", Toast.LENGTH_SHORT).show();
    }
    
    
    private void checkIsRewardAdLimit()
    {
        // Does nothing while the reward-limit snackbar is showing; otherwise the shared ad object
        // is asked to show a reward video, and the result comes back through the onRewarded*
        // callbacks.
        if (mRewardLimitSnackbar != null && mRewardLimitSnackbar.isShown())
        {
            return;
        }
        if (mPolyArtInfo != null)
        {
            BaseAdsEvent.instance().showRewardVideo(this);
        }
    }
    
    private void startNextTemplate(PageBean nextPageBean)
    {
        isOpenHintArea = false;
        // A bundled template uses its content URL directly as the file name, and parsing can start
        // at once.
        if (nextPageBean.isOffline())
        {
            isFileOffline = true;
            svgFileName = nextPageBean.getContentUrl();
            videoAndBitmapName = nextPageBean.getName();
            thumbnailFileUrl = nextPageBean.getThumbnailUrl();
            mIsStartWithReward = false;
            mHandler.sendEmptyMessage(MyHandler.WHEN_DOWNLOAD_SVG_SUCCESS);
        }
        else
        {
            isFileOffline = false;
            // For a downloaded template, the file name is the last path segment of its URL; for
            // example, "a/b/cat.svg" gives "cat.svg". A cached file skips the download.
            if (FileUtils.isFileExist(this, Uri.parse(nextPageBean.getContentUrl()).getLastPathSegment()))
            {
                svgFileName = Uri.parse(nextPageBean.getContentUrl()).getLastPathSegment();
                videoAndBitmapName = nextPageBean.getName();
                thumbnailFileUrl = nextPageBean.getThumbnailUrl();
                mIsStartWithReward = false;
                mHandler.sendEmptyMessage(MyHandler.WHEN_DOWNLOAD_SVG_SUCCESS);
            }
            else
            {
                if (mDownLoadSvgProgressBar != null)
                {
                    mDownLoadSvgProgressBar.setVisibility(View.VISIBLE);
                }
                // All three paths end by posting WHEN_DOWNLOAD_SVG_SUCCESS, which makes startEdit
                // re-parse in this same activity; a failure posts WHEN_DOWNLOAD_SVG_FAILED.
                downLoadSvgFile(nextPageBean, false, new IDownLoadSvgListener()
                {
                    @Override
                    public void onSuccess(PageBean nextPageBean, boolean startWithReward)
                    {
                        svgFileName = Uri.parse(nextPageBean.getContentUrl()).getLastPathSegment();
                        videoAndBitmapName = nextPageBean.getName();
                        thumbnailFileUrl = nextPageBean.getThumbnailUrl();
                        mIsStartWithReward = false;
                        mHandler.sendEmptyMessage(MyHandler.WHEN_DOWNLOAD_SVG_SUCCESS);
                    }
    
                    @Override
                    public void onFailed()
                    {
                        mHandler.sendEmptyMessage(MyHandler.WHEN_DOWNLOAD_SVG_FAILED);
                    }
                });
            }
        }
    }
    
    private void showTemplateRewardPopupWindow()
    {
        // The popup is inflated and wired once, then reused on each show.
        if (mTemplateRewardPopupWindow == null)
        {
            View popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_template, null);
            popupView.findViewById(R.id.template_reward_bg_rl).setBackgroundResource(adapterTemplateBgRs);
            mTemplateCloseRl = popupView.findViewById(R.id.template_reward_close_rl);
            mTemplateRewardRl = popupView.findViewById(R.id.popupwindow_template_rl);
            mTemplateBottomRl = popupView.findViewById(R.id.template_reward_bottom_rl);
            mTemplateCardRl = popupView.findViewById(R.id.template_reward_card);
            mTemplateRewardPb = popupView.findViewById(R.id.template_reward_progressbar);
            mTemplateClickTv = popupView.findViewById(R.id.template_reward_click_tv);
            mTemplateRewardIv = popupView.findViewById(R.id.template_reward_iv);
            mTemplateRewardRl.setBackgroundColor(restPopupWindowBgColor);
            mTemplateCardRl.setBackgroundColor(restPopupWindowCardColor);
            mTemplateBottomRl.setBackgroundResource(restPopupWindowBottomRs);
            mTemplateBottomRl.setOnClickListener(this);
            mTemplateCloseRl.setOnClickListener(this);
            mTemplateRewardPopupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mTemplateRewardPopupWindow.setClippingEnabled(false);
            mTemplateRewardPopupWindow.setAnimationStyle(R.style.anim_popupWindow);
        }
        // The thumbnail target of 200 dp square is computed once and reused for every reward
        // thumbnail.
        if (mRewardThumbnailIvWidth == 0)
        {
            mRewardThumbnailIvWidth = CommonUtils.dip2px(200);
            mRewardThumbnailIvHeight = CommonUtils.dip2px(200);
        }
        // Each show resets the popup to its idle state: spinner hidden and the call-to-action text
        // shown.
        mTemplateRewardPb.setVisibility(View.GONE);
        mTemplateClickTv.setVisibility(View.VISIBLE);
        mTemplateRewardPopupWindow.showAtLocation(mMainRl, Gravity.NO_GRAVITY, 0, 0);
        if (mRewardPageBean != null)
        {
            loadImageToIv(mRewardPageBean, mTemplateRewardIv);
        }
    }
    
    private void loadImageToIv(PageBean pageBean, ImageView imageView)
    {
        // Bundled templates load a .png named after the template from the polygonsvg asset folder,
        // with no disk cache. Remote ones load the thumbnail URL and cache the resized result on
        // disk. Both skip the memory cache.
        if (pageBean.isOffline())
        {
            Glide.with(this).load("file:///android_asset/polygonsvg/" + pageBean.getName() + ".png")
                    .override(mRewardThumbnailIvWidth, mRewardThumbnailIvHeight)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }
        else
        {
            Glide.with(this).load(pageBean.getThumbnailUrl())
                    .override(mRewardThumbnailIvWidth, mRewardThumbnailIvHeight)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // Every click is ignored while a template download is showing its spinner, so a second
        // template load cannot start on top of the first.
        if (mDownLoadSvgProgressBar != null && mDownLoadSvgProgressBar.getVisibility() == View.VISIBLE)
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.edit_back_rl:
                startNextActivity();
                break;
            case R.id.hint_tool_bottom_rl:
                // isShareReward is set before the ad request so that the reward callbacks know
                // which popup asked for it.
                isShareReward = false;
                checkIsRewardAdLimit();
                break;
            case R.id.hint_tool_iv:
                if (!isOpenHintArea)
                {
                    showHintToolPopupWindow();
                }
                break;
            case R.id.hint_tool_window_cancel_rl:
                hideHintToolPopupWindow();
                break;
            case R.id.polyart_tag_tv:
                copyTagToClipboard();
                SnackbarUtils.showSnackBar(mMainRl, getString(R.string.copy_success),
                        Snackbar.LENGTH_SHORT, getString(R.string.ok), null);
                break;
            case R.id.rest_bottom_rl:
                hideRestPopupWindow();
                break;
            case R.id.save_close_rl:
                if (mBottomSheetDialog != null)
                {
                    mBottomSheetDialog.dismiss();
                }
                break;
            case R.id.share_next_ll:
                // The next template is looked up from the current template name; when none
                // follows, the user is sent back to the list.
                PageBean nextPageBean = DBFlowUtils.findNextTemplate(videoAndBitmapName);
                if (nextPageBean != null)
                {
                    // A sale type of 1 marks a locked template, which first shows the reward
                    // popup; any other value starts the template at once.
                    if (nextPageBean.getSaleType() == 1)
                    {
                        mRewardPageBean = nextPageBean;
                        showTemplateRewardPopupWindow();
                    }
                    else
                    {
                        startNextTemplate(nextPageBean);
                    }
                }
                else
                {
                    startNextActivity();
                }
                break;
            case R.id.template_reward_bottom_rl:
                // This is the template-unlock path; onRewardedVideoAdClosed opens mRewardPageBean
                // after a completed view.
                isShareReward = true;
                checkIsRewardAdLimit();
                break;
            case R.id.template_reward_close_rl:
                if (mTemplateRewardPopupWindow != null && mTemplateRewardPopupWindow.isShowing())
                {
                    mTemplateRewardPopupWindow.dismiss();
                }
                break;
            case R.id.voxel_iv:
                try
                {
                    Uri uri = Uri.parse("https://app.adjust.com/jhxirs0");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    Uri uri = Uri.parse("https://app.adjust.com/jhxirs0");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                break;
            default:
                break;
                
        }
    }
    
    private void showHintToolPopupWindow()
    {
        // Inflated and wired once; both buttons route back to onClick by id.
        if (mHintToolPopupWindow == null)
        {
            View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_hint_tool, null);
            mHintToolPopupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mHintToolLl = view.findViewById(R.id.hint_tool_ll);
            mHintToolPb = view.findViewById(R.id.hint_tool_progressbar);
            view.findViewById(R.id.hint_tool_bottom_rl).setOnClickListener(this);
            view.findViewById(R.id.hint_tool_window_cancel_rl).setOnClickListener(this);
            mHintToolPopupWindow.setAnimationStyle(R.style.anim_popupWindow);
            mHintToolPopupWindow.setClippingEnabled(false);
        }
        // Each show restores the content area and hides the loading bar.
        mHintToolLl.setVisibility(View.VISIBLE);
        mHintToolPb.setVisibility(View.GONE);
        mHintToolPopupWindow.showAtLocation(mMainRl, Gravity.NO_GRAVITY, 0, 0);
    }
    
    private void hideHintToolPopupWindow()
    {
        if (mHintToolPopupWindow != null && mHintToolPopupWindow.isShowing())
        {
            mHintToolPopupWindow.dismiss();
        }
    }
    
    private void initBottomDialog()
    {
        if (mBottomSheetDialog == null)
        {
            mBottomSheetDialog = new BottomSheetDialog(this);
            // The ad event is sent on show if the native ad is present; otherwise a flag marks it
            // as owed. The save spinner starts only while no share has succeeded yet.
            mBottomSheetDialog.setOnShowListener(dialog ->
            {
                if (mIsSaveNativeAdExist)
                {
                    EventUtils.sendFacebookAndFirebaseEvent(MainActivity.this, "ad_native_save");
                }
                else
                {
                    mIsShouldSendEventWhenSaveAdLoaded = true;
                }
                if (mSaveProgressIv != null && !shareSuccess)
                {
                    startRotateAnimation(mSaveProgressIv);
                }
            });
        }
        if (mBottomSheetDialogView == null)
        {
            mBottomSheetDialogView = LayoutInflater.from(this).inflate(R.layout.bottom_save_dialog, null);
            mBottomSheetDialogView.findViewById(R.id.main_save_bottom_ll)
                    .setBackgroundResource(nativeBgRs);
            mSaveCloseRl = mBottomSheetDialogView.findViewById(R.id.save_close_rl);
            mSaveCloseRl.setOnClickListener(this);
            mSaveProgressIv = mBottomSheetDialogView.findViewById(R.id.save_iv);
            mSaveTextView = mBottomSheetDialogView.findViewById(R.id.save_tv);
        }
        mBottomSheetDialog.setContentView(mBottomSheetDialogView);
        // The sheet cannot be closed by back or an outside tap; it closes only through the close
        // button.
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
    }
    
    private void setSaveNativeAd(View adView)
    {
        if (adView != null)
        {
            // Detaches the ad view from any previous parent before adding it, because a view can
            // have only one parent.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null)
            {
                parent.removeAllViews();
            }
            if (mShareNativeAdContainer != null)
            {
                mShareNativeAdContainer.addView(adView);
            }
        }
    }
    
    private void startShareLayout(long duration)
    {
        LinearLayout nextLl = findViewById(R.id.share_next_ll);
        nextLl.setOnClickListener(this);
        if (mHandler != null)
        {
            // Cancels pending banner rotation and the rest message so that neither fires over the
            // share panel.
            mHandler.removeMessages(MyHandler.CHANGE_BANNER_AD);
            mHandler.removeMessages(MyHandler.SHOW_REST_POPUPWINDOW);
        }
        // Marks the first completed template in the stored settings row once; later completions
        // skip the save.
        if (mPolyArtInfo != null && !mPolyArtInfo.isFirstCompleteTemplate())
        {
            mPolyArtInfo.setFirstCompleteTemplate(true);
            mPolyArtInfo.save();
        }
        // Copies the tag as the panel opens, so the tag button's snackbar only confirms text that
        // is already on the clipboard.
        copyTagToClipboard();
        findViewById(R.id.voxel_iv).setOnClickListener(this);
        mShareTotalRl = findViewById(R.id.share_total_rl);
        mShareTotalRl.setOnClickListener(this);
        mPolygonShareView = mShareTotalRl.findViewById(R.id.polygon_share_view);
        // The share view replays fills in the order the user placed the pieces, taken from the
        // canvas's placement list.
        mPolygonShareView.setFillOrderArrayList(mPPView.getClickSquareList());
        mPolygonShareView.setBgColor(windowBgColorRs);
        surfaceHolder = mShareTotalRl.findViewById(R.id.surface_holder);
        mPolyArtTagTv = mShareTotalRl.findViewById(R.id.polyart_tag_tv);
        mPolyArtTagTv.setOnClickListener(this);
        surfaceHolder.setBackgroundColor(windowBgColorRs);
        mShareInsRv = mShareTotalRl.findViewById(R.id.share_ins_rv);
        mSaveAlbumRv = mShareTotalRl.findViewById(R.id.save_in_album_rv);
        mShareMoreRv = mShareTotalRl.findViewById(R.id.share_more_rv);
        mSaveAlbumIv = mShareTotalRl.findViewById(R.id.share_album_iv);
        mSaveAlbumIv.setImageResource(shareAlbumRs);
        ImageView shareInsIv = mShareTotalRl.findViewById(R.id.share_ins_iv);
        shareInsIv.setImageResource(shareInsRs);
        ImageView shareMoreIv = mShareTotalRl.findViewById(R.id.share_more_iv);
        shareMoreIv.setImageResource(shareMoreRs);
        mShareInsRv.setOnRippleCompleteListener(this);
        mSaveAlbumRv.setOnRippleCompleteListener(this);
        mShareMoreRv.setOnRippleCompleteListener(this);
        // The text overlay is hidden at once. The other views fade over the given duration, and
        // the surface_holder fade's end listener is what triggers the save.
        mPPTextView.setVisibility(View.GONE);
        // A duration of 0 is not instant: the animator helpers replace it with 1000 ms.
        initAlphaOutAnimator(mPolygonRecyclerView, duration);
        initAlphaOutAnimator(mPPView, duration);
        initAlphaOutAnimator(surfaceHolder, duration);
        initAlphaInAnimator(mShareTotalRl, duration);
        mDownLoadSvgProgressBar = findViewById(R.id.share_download_svg_pb);
        
        mShareNativeAdContainer = findViewById(R.id.share_native_ad_container);
        initShareNativeAd();
    }
    
    private void initShareNativeAd()
    {
    }
    
    @Override
    public void onComplete(RippleView rippleView)
    {
        // Remembers which ripple button finished, so shareMp4 can branch on its id after any
        // permission dialog.
        mRippleView = rippleView;
        checkUserPermission();
    }
    
    private void checkUserPermission()
    {
        if (mPermissionSnackBar != null && mPermissionSnackBar.isShown())
        {
            return;
        }
        // On these releases storage access is granted at install, so the save or share starts at
        // once, without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            if (shareSuccess)
            {
                shareMp4();
            }
            else
            {
                initMp4();
            }
            return;
        }
    
        // With write access granted, the first tap renders the video and later taps share it;
        // otherwise both storage permissions are requested, and the result returns in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    CommonConstant.PERMISSION_REQUEST_CODE);
        }
        else
        {
            if (shareSuccess)
            {
                shareMp4();
            }
            else
            {
                initMp4();
            }
        }
    }
    
    /**
     * 生成MP4
     */
    private void initMp4()
    {
        // Sets the output path before starting the render, then shows the sheet with its spinner,
        // which stays until shareMp4 stops it.
        FileSaveUtils.initVideoSavePath(this);
        mPPView.image2Mp4();
        if (mBottomSheetDialog == null)
        {
            initBottomDialog();
        }
        // The sheet is built lazily on the first render and reused afterwards.
        mBottomSheetDialog.show();
    }
    
    private void shareMp4()
    {
        // Switches the sheet from working to done: the spinner stops, the success text is set and
        // the close button appears.
        if (mSaveProgressIv != null)
        {
            mSaveProgressIv.clearAnimation();
        }
        if (mSaveTextView != null)
        {
            mSaveTextView.setText(R.string.save_success);
        }
        if (mSaveCloseRl != null)
        {
            mSaveCloseRl.setVisibility(View.VISIBLE);
        }
        if (shareToAction == null)
        {
            shareToAction = new ShareToBaseAction();
        }
        // Without a remembered button there is no target, so only the sheet's done state is
        // applied.
        if (mRippleView == null)
        {
            return;
        }
        
        switch (mRippleView.getId())
        {
            //mp4
            case R.id.share_ins_rv:
                shareSuccess = true;
                //检测系统是否有ins
                appInfo = shareToAction.getCustomizeApp(getApplicationContext(), "instagram.android", "video/*");
                // Looks for an installed app matching the package text with a video MIME type;
                // with no match, a snackbar reports it and nothing is shared.
                if (appInfo == null)
                {
                    SnackbarUtils.showSnackBar(mMainRl, getString(R.string.no_target_app), Snackbar.LENGTH_LONG, getString(R.string.ok), null);
                }
                else
                {
                    // The doubled slash in the path is collapsed by java.io.File; the share is
                    // sent only if the rendered file exists.
                    File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Poly Art//" + videoAndBitmapName + ".mp4");
                    f.setExecutable(true, false);
                    if (f.exists())
                    {
                        shareToAction.shareImageToCustomizeApp(getApplicationContext(), appInfo, f.getAbsolutePath(), "video");
                    }
                    
                }
                break;
            //pic
            case R.id.save_in_album_rv:
                if (mSaveAlbumIv != null)
                {
                    mSaveAlbumIv.clearAnimation();
                }
                shareSuccess = true;
                saveBitmapToAlbum();
                
                // Scanning runs once per template, covering every path collected so far; startEdit
                // clears the scanner so the next template is scanned again.
                if (mSingleMediaScanner == null)
                {
                    mSingleMediaScanner = new SingleMediaScanner(this, fileNameStrings, fileMimeString);
                    mSingleMediaScanner.scanFile();
                }
                if (mSaveTextView != null)
                {
                    mSaveTextView.setText(R.string.video_picture_save);
                }
                // The sheet is re-shown if the user had closed it, so the album-save message is
                // seen.
                if (mBottomSheetDialog != null && !mBottomSheetDialog.isShowing())
                {
                    mBottomSheetDialog.show();
                }
                break;
            //mp4
            case R.id.share_more_rv:
                shareSuccess = true;
                // Shares the rendered video through the system share flow with the invite text as
                // both subject and body, only if the file exists.
                File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Poly Art//" + videoAndBitmapName + ".mp4");
                if (f.exists())
                {
                    String path = f.getAbsolutePath();
                    shareToAction.shareWithLocal(getApplicationContext(),
                            getString(R.string.tell_friend_text),
                            getString(R.string.tell_friend_text),
                            path);
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case CommonConstant.PERMISSION_REQUEST_CODE:
                // Only the write permission's result is acted on; the read permission requested
                // with it is ignored here.
                for (int i = 0; i < permissions.length; i++)
                {
                    if (permissions[i].equalsIgnoreCase(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                        {
                            if (shareSuccess)
                            {
                                shareMp4();
                            }
                            else
                            {
                                initMp4();
                            }
                        }
                        else
                        {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                            {
                                return;
                            }
                            // A denial with no rationale to show means the prompt will not appear
                            // again, so a snackbar offers a shortcut to this app's settings page;
                            // a plain denial returns silently.
                            boolean shouldShow = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (shouldShow)
                            {
                                return;
                            }
                            else
                            {
                                // The snackbar is built once and reused; checkUserPermission
                                // returns early while it is shown.
                                if (mPermissionSnackBar == null)
                                {
                                    mPermissionSnackBar = Snackbar.make(mMainRl, R.string.save_permission, Snackbar.LENGTH_LONG);
                                    mPermissionSnackBar.setAction(R.string.setting, v ->
                                    {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    });
                                }
                                mPermissionSnackBar.show();
                            }
                        }
                    }
                }
                break;
        }
    }
    
    private void hideTemplateRewardPopupWindow()
    {
        // Differs from hideTemplateRewardWindow by also clearing isShouldShowTemplateReward, which
        // stops onRewardedVideoAdLoaded from acting.
        isShouldShowTemplateReward = false;
        if (mTemplateRewardPopupWindow != null && mTemplateRewardPopupWindow.isShowing())
        {
            mTemplateRewardPopupWindow.dismiss();
        }
    }
    
    private void startMainActivity(boolean isFileOffline, String svgFileName, String videoName, String thumbnail, boolean startWithReward)
    {
        if (mDownLoadSvgProgressBar != null)
        {
            mDownLoadSvgProgressBar.setVisibility(View.GONE);
        }
        
        // Relaunches this activity with the extras that initResource reads, then finishes the
        // current instance, so the new template starts from a clean state.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("file_is_offline", isFileOffline);
        intent.putExtra("svg_file_name", svgFileName);
        intent.putExtra("template_name", videoName);
        intent.putExtra("thumbnail_name", thumbnail);
        // Always false here, so a relaunched screen returns to the template list rather than the
        // artwork list.
        intent.putExtra("start_width_user", false);
        intent.putExtra("start_with_reward", startWithReward);
        startActivity(intent);
        finish();
    }
    
    //Reward Video
    
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode)
    {
    }
    
    @Override
    public void onRewardedVideoAdLoaded()
    {
        // Acts only when a template unlock is waiting; the load then closes the reward popup.
        if (!isShouldShowTemplateReward)
        {
            return;
        }
        if (mTemplateRewardPopupWindow != null && mTemplateRewardPopupWindow.isShowing())
        {
            hideTemplateRewardWindow();
        }
    }
    
    @Override
    public void onRewardedVideoAdOpened()
    {
        // Resets the earned flag for each showing, so a reward from an earlier video cannot unlock
        // a template now.
        isRewardVideoFinish = false;
        EventUtils.sendFacebookAndFirebaseEvent(this, "ad_reward_pic");
        LogUtils.Loge("reward==", "impre");
        EventUtils.sendAdjustEvent("t3xs9b");
    }
    
    @Override
    public void onRewardedVideoAdClosed()
    {
        // The callback order expected is opened, then rewarded, then closed; a video closed early
        // leaves the flag false, and nothing is granted.
        if (isRewardVideoFinish)
        {
            if (mPolyArtInfo != null)
            {
                // Counts today's rewards in the settings row, which checkIsRewardAdLimit's
                // snackbar logic depends on.
                mPolyArtInfo.setRewardCountToday(mPolyArtInfo.getRewardCountToday() + 1);
                mPolyArtInfo.save();
            }
            isShouldShowTemplateReward = false;
            if (mRewardPageBean != null)
            {
                hideTemplateRewardPopupWindow();
                // Sale type 0 unlocks the template and saves it to the database, so it opens
                // directly next time.
                mRewardPageBean.setSaleType(0);
                mRewardPageBean.save();
                // The unlocked template opens in a fresh instance with startWithReward true, which
                // skips the entry interstitial. The file-name rules are the same as in
                // startNextTemplate.
                if (mRewardPageBean.isOffline())
                {
                    startMainActivity(true, mRewardPageBean.getContentUrl(), mRewardPageBean.getName(), mRewardPageBean.getThumbnailUrl(), true);
                }
                else
                {
                    if (FileUtils.isFileExist(this, Uri.parse(mRewardPageBean.getContentUrl()).getLastPathSegment()))
                    {
                        startMainActivity(false, Uri.parse(mRewardPageBean.getContentUrl()).getLastPathSegment(), mRewardPageBean.getName(), mRewardPageBean.getThumbnailUrl(), true);
                    }
                    else
                    {
                        if (mDownLoadSvgProgressBar != null)
                        {
                            mDownLoadSvgProgressBar.setVisibility(View.VISIBLE);
                        }
                        downLoadSvgFile(mRewardPageBean, true, new IDownLoadSvgListener()
                        {
                            @Override
                            public void onSuccess(PageBean nextPageBean, boolean startWithReward)
                            {
                                startMainActivity(false, Uri.parse(nextPageBean.getContentUrl()).getLastPathSegment(), nextPageBean.getName(), nextPageBean.getThumbnailUrl(), startWithReward);
                            }
            
                            @Override
                            public void onFailed()
                            {
                                mHandler.sendEmptyMessage(MyHandler.WHEN_DOWNLOAD_SVG_FAILED);
                            }
                        });
                    }
                }
            }
        }
    }
    
    
    @Override
    public void onRewardedVideoAdLeftApplication()
    {
    }
    
    @Override
    public void onRewarded()
    {
        // Only marks the reward; the unlock itself waits for onRewardedVideoAdClosed.
        isRewardVideoFinish = true;
    }
    
    @Override
    public void onRewardedVideoStarted()
    {
    
    }
    
    @Override
    public void onRewardedVideoCompleted()
    {
    
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // The drag helper sees every touch first; while it consumes events for a lifted piece, the
        // views below receive nothing.
        if (mPolygonPieceDragHelper.onTouch(ev))
        {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
    
    private void fillPolygonView()
    {
        // Runs on a pool thread and fills the PolygonManager singleton; the finish message then
        // moves layout work back to the main thread.
        FileResolver.parseSvgFileWithPull(this, svgFileName, isFileOffline);
        mHandler.sendEmptyMessage(MyHandler.PARSE_SVG_FINISH);
    }
    
    private void initPolygonLayout()
    {
        // Parsing is done, so a download spinner left visible by startNextTemplate is hidden here.
        if (mDownLoadSvgProgressBar != null && mDownLoadSvgProgressBar.getVisibility() == View.VISIBLE)
        {
            mDownLoadSvgProgressBar.setVisibility(View.GONE);
        }
        EventUtils.sendFacebookAndFirebaseEvent(this, "usage_view_edit");
        if (mPPView == null)
        {
            mPPView = findViewById(R.id.polygon_surface_view);
        }
        // Both views share the parsed path list and one path matrix, so the text overlay lines up
        // with the canvas.
        mPPView.setPathWrapperArrayList(PolygonManager.getInstance().getPathWrapperArrayList());
        mPPView.setClickSquareList(PolygonManager.getInstance().getPolygonFillArrayList());
        mPPView.setVideoName(videoAndBitmapName);
        mPPView.setThumbnailName(thumbnailFileUrl);
        mPPView.setSvgFileName(svgFileName);
        mPPView.setOffline(isFileOffline);
        
        if (mPPTextView==null)
        {
            mPPTextView = findViewById(R.id.text_view);
        }
        mPPTextView.setPathWrapperArrayList(PolygonManager.getInstance().getPathWrapperArrayList());
        mPPTextView.setPathMatrix(mPPView.getPathMatrix());
        notifyPPTextView();
        //如果都点过直接显示完成
        boolean isAllColored = PolygonManager.getInstance().getPolygonFillArrayList() != null
                && PolygonManager.getInstance()
                .getPathWrapperArrayList().size() == PolygonManager.getInstance()
                .getPolygonFillArrayList()
                .size();
        // A template whose saved fill list already covers every path goes straight to the share
        // panel with a 400 ms fade, and the tray is never filled.
        if (isAllColored)
        {
            startShareLayout(400);
            mPPView.setFinish(true);
            return;
        }
        // Otherwise the tray gets the full path list and is redrawn.
        mAdapterPolygon.setPathWrapperArrayList(PolygonManager.getInstance().getPathWrapperArrayList());
        mAdapterPolygon.notifyDataSetChanged();
    }
    
    
    public void notifyPPTextView()
    {
        if (mPPTextView!=null&&mPPView!=null)
        {
            mPPTextView.notifyData(mPPView.getPathMatrix());
        }
    }
    
    /**
     * Static so it holds no implicit reference to the activity; each case re-reads the weak
     * reference and skips the work if the activity is gone.
     */
    static class MyHandler extends Handler
    {
        static final int PARSE_SVG_FINISH = 101;
        static final int SHARE_MP4 = 102;
        static final int START_SHARE_LAYOUT_WITH_ALPHA_ANIMATION = 109;
        static final int SHOW_KONFETTI = 110;
        static final int CHANGE_BANNER_AD = 108;
        static final int SHOW_REST_POPUPWINDOW = 111;
        private static final int WHEN_DOWNLOAD_SVG_FAILED = 107;
        private static final int WHEN_DOWNLOAD_SVG_SUCCESS = 106;
        
        private WeakReference<MainActivity> mMainActivityWeakReference;
        
        private MyHandler(WeakReference<MainActivity> mainActivityWeakReference)
        {
            mMainActivityWeakReference = mainActivityWeakReference;
        }
    
        private void destroy()
        {
            // Clearing the reference and removing all messages together means nothing queued can
            // reach the activity after onDestroy.
            mMainActivityWeakReference.clear();
            removeCallbacksAndMessages(null);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case CHANGE_BANNER_AD:
                    // Each message maps to one activity method; the gets are separate, so the null
                    // check and the call each read the reference.
                    if (mMainActivityWeakReference.get() != null)
                    {
                        mMainActivityWeakReference.get().changeBanner();
                    }
                    break;
                case PARSE_SVG_FINISH:
                    if (mMainActivityWeakReference.get() != null)
                    {
                        mMainActivityWeakReference.get().initPolygonLayout();
                    }
                    break;
                case SHARE_MP4:
                    if (mMainActivityWeakReference.get() != null)
                    {
                        mMainActivityWeakReference.get().shareMp4();
                    }
                    break;
                case START_SHARE_LAYOUT_WITH_ALPHA_ANIMATION:
                    if (mMainActivityWeakReference.get() != null)
                    {
                        mMainActivityWeakReference.get().startShareLayout(700);
                    }
                    break;
                case SHOW_KONFETTI:
                    if (mMainActivityWeakReference.get() != null)
                    {
                        mMainActivityWeakReference.get().showKonfetti();
                    }
                    break;
                case SHOW_REST_POPUPWINDOW:
                    if (mMainActivityWeakReference.get() != null)
                    {
                        mMainActivityWeakReference.get().showRestPopupWindow();
                    }
                    break;
                case WHEN_DOWNLOAD_SVG_SUCCESS:
                    {
                        if (mMainActivityWeakReference.get() != null)
                        {
                            // startEdit receives true or false; its success branch resets the
                            // screen and re-parses, and its failure branch shows an error
                            // snackbar.
                            mMainActivityWeakReference.get().startEdit(true);
                        }
    
                    }
                    break;
                case WHEN_DOWNLOAD_SVG_FAILED:
                    {
                        if (mMainActivityWeakReference.get() != null)
                        {
                            mMainActivityWeakReference.get().startEdit(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    private void initAlphaInAnimator(View view, long duration)
    {
        // Only GONE is switched to VISIBLE; an INVISIBLE view stays invisible while its alpha
        // animates.
        if (view.getVisibility() == View.GONE)
        {
            view.setVisibility(View.VISIBLE);
        }
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1.0f);
        // A duration of 0 selects the 1000 ms default, which startEdit relies on when it passes 0.
        if (0 != duration)
        {
            alpha.setDuration(duration);
        }
        else
        {
            alpha.setDuration(1000L);
        }
        alpha.start();
        // The listener is added after start; it still receives the end event, which starts the
        // save-icon pulse once the share panel is fully shown.
        if (view.getId() == R.id.share_total_rl)
        {
            alpha.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                
                }
                
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    if (mSaveAlbumIv != null)
                    {
                        startScaleAnimation(mSaveAlbumIv);
                    }
                }
                
                @Override
                public void onAnimationCancel(Animator animation)
                {
                
                }
                
                @Override
                public void onAnimationRepeat(Animator animation)
                {
                
                }
            });
        }
    }
    
    private void initAlphaOutAnimator(View view, long duration)
    {
        // Only alpha changes; the view keeps its visibility and layout space after fading out.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1F, 0F);
        if (0 != duration)
        {
            alpha.setDuration(duration);
        }
        else
        {
            alpha.setDuration(1000L);
        }
        alpha.start();
        
        // The end of the surface_holder fade is the one point where the drawing is handed to the
        // share view, saved to the database and followed by an interstitial.
        if (view.getId() == R.id.surface_holder)
        {
            alpha.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                
                }
                
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    if (mPolygonShareView != null)
                    {
                        mPolygonShareView.setPathWrapperArrayList(PolygonManager.getInstance().getPathWrapperArrayList());
                        mPPView.saveDrawInfoToDataBase();
                        // Marking the drawing saved stops startNextActivity from saving again or
                        // scheduling the unfinished-template job.
                        isClickSave = true;
                        AdUtils.showInterstitialAd(MainActivity.this);
                        EventUtils.sendFacebookAndFirebaseEvent(MainActivity.this, "usage_view_share");
                    }
                }
                
                @Override
                public void onAnimationCancel(Animator animation)
                {
                
                }
                
                @Override
                public void onAnimationRepeat(Animator animation)
                {
                
                }
            });
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // While the rest popup or the save sheet is showing, back returns false without
            // calling super, so this method does not leave the screen.
            if (mRestPopupWindow != null && mRestPopupWindow.isShowing())
            {
                return false;
            }
            if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing())
            {
                return false;
            }
            if (mHintToolPopupWindow != null && mHintToolPopupWindow.isShowing())
            {
                mHintToolPopupWindow.dismiss();
                return true;
            }
            // The share view stops drawing before the screen is left.
            if (mPolygonShareView != null)
            {
                mPolygonShareView.setDrawPolygon(false);
            }
            startNextActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void startNextActivity()
    {
        // Saves progress and schedules the reminder only when at least one piece was placed and
        // the share panel has not already saved.
        if (!isClickSave && isCanSave)
        {
            startTemplateUnFinishJob();
            mPPView.saveDrawInfoToDataBase();
        }
        Intent intent;
        // Returns to whichever list opened this screen, flagging that the user came from the
        // editor.
        if (mIsStartWithUser)
        {
            intent = new Intent(MainActivity.this, ArtWorkActivity.class);
        }
        else
        {
            intent = new Intent(MainActivity.this, TemplateActivity.class);
        }
        intent.putExtra("start_with_edit", true);
        startActivity(intent);
        finish();
    }
    
    /**
     * Runs the placement bookkeeping once the 100 ms snap animation ends; the dragged view is set
     * before each start.
     */
    class PolygonPieceAnimationListener implements Animator.AnimatorListener
    {
        PolygonDragView polygonView;
        
        public void setPolygonView(PolygonDragView polygonView)
        {
            this.polygonView = polygonView;
        }
        
        @Override
        public void onAnimationStart(Animator animation)
        {
        
        }
    
        @Override
        public void onAnimationEnd(Animator animation)
        {
            // A click sound plays only if it is enabled and loaded.
            playSound(DROP_SOUND_ID);
            // Finds the canvas path with the dropped piece's id, records its real id in the
            // placement list, marks it correct and plays the fill animation on its original path;
            // the loop stops at the first match.
            for (int i = 0; i < mPPView.getPathWrapperArrayList().size(); i++)
            {
                if (mPPView.getPathWrapperArrayList().get(i).getPolygonId() == polygonView.getPathWrapper().getPolygonId())
                {
                    mPPView.getClickSquareList().add(mPPView.getPathWrapperArrayList().get(i).getPolygonRealId());
                    mPPView.getPathWrapperArrayList().get(i).setPositionCorrect(true);
                    mPPView.setAnimationPath(polygonView.getPathWrapper().getOriginalPath());
                    break;
                }
            }
            // The piece leaves the tray and the drag overlay, and the text overlay is refreshed
            // with the current matrix.
            mPolygonPieceDragHelper.removeDragItem();
            mPolygonPieceDragHelper.removeView();
            notifyPPTextView();

            mPPView.startAlphaAnimation();
            // Completion means the placement list has one entry per path, for example 24 of 24;
            // then the drawing becomes savable, pending reminder jobs are cancelled and the canvas
            // is reset so it can receive touches.
            if (mPPView.getClickSquareList()
                    .size() == mPPView.getPathWrapperArrayList().size())
            {
                mPPView.setSave(true);
                cancelAllJobWhenFinish();
                //重置polygonview 使之可以点击
                mPPView.resetPosition();
            }
        }
    
        @Override
        public void onAnimationCancel(Animator animation)
        {
        
        }
    
        @Override
        public void onAnimationRepeat(Animator animation)
        {
        
        }
    }
    
    private void cancelAllJobWhenFinish()
    {
        // JobScheduler exists only from API 21, so older releases skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return;
        }
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null)
        {
            // cancelAll removes every job this app has scheduled, including the reminder set by
            // startTemplateUnFinishJob.
            jobScheduler.cancelAll();
        }
    }
    
    private void showRestPopupWindow()
    {
        // While a piece is being dragged, the rest message is deferred by setting a flag that the
        // drop handler reads.
        if (isInDrag)
        {
            isShouldShowInterstitial = true;
        }
    }
    
    private void hideRestPopupWindow()
    {
        if (mRestPopupWindow != null && mRestPopupWindow.isShowing())
        {
            mRestPopupWindow.dismiss();
        }
    }
    
    private void startEdit(boolean success)
    {
        // The share panel is hidden first so that both outcomes return to the editing layout.
        if (mShareTotalRl != null && mShareTotalRl.getVisibility() == View.VISIBLE)
        {
            mShareTotalRl.setVisibility(View.GONE);
        }
        if (success)
        {
            // Resets every per-template flag and the placement list before parsing, so the next
            // template starts with nothing placed and nothing saved.
            shareSuccess = false;
            isClickSave = false;
            isCanSave = false;
            mPPView.setFinish(false);
            mSingleMediaScanner = null;
            mPPView.setSave(false);
            mPPView.getClickSquareList().clear();
            // Passing 0 gives each view the 1000 ms default fade-in.
            initAlphaInAnimator(mPolygonRecyclerView, 0);
            initAlphaInAnimator(mPPTextView, 0);
            initAlphaInAnimator(mPPView, 0);
            initAlphaInAnimator(surfaceHolder, 0);
            // Parsing again posts PARSE_SVG_FINISH, which rebuilds the canvas and tray through
            // initPolygonLayout.
            ThreadPool.getInstance().getExecutorService().execute(this::fillPolygonView);
        }
        else
        {
            // On failure the current screen stays as it is and only a snackbar reports the error.
            SnackbarUtils.showSnackBar(mMainRl, "Some thing error,please try again later", Snackbar.LENGTH_LONG, "", null);
        }
    }
    
    private void startTemplateUnFinishJob()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return;
        }
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null)
        {
            // Clears any earlier reminder so that at most one unfinished-template job is pending.
            jobScheduler.cancelAll();
        }
        
        // runs no earlier than 4 hours and no later than 24 hours from now
        JobInfo.Builder builder = new JobInfo.Builder(CommonConstant.JOB_NOTIFICATION, new
                ComponentName(this, JobSchedulerService.class))
                .setPersisted(true)
                .setMinimumLatency(4 * 60 * 60 * 1000)
                .setOverrideDeadline(24 * 60 * 60 * 1000);
        // The window is 4 * 60 * 60 * 1000 = 14,400,000 ms to 24 * 60 * 60 * 1000 = 86,400,000 ms;
        // both fit in an int before widening to long. The job is persisted, so it is meant to
        // survive a reboot.
        JobInfo job = builder.build();
        if (jobScheduler != null)
        {
            jobScheduler.schedule(job);
        }
    }
    
    /**
     * A raw TypeEvaluator whose real output is a side effect: each frame moves the dragged view,
     * and it returns the same view.
     */
    class TranslateEvaluator implements TypeEvaluator
    {
        float oldX;
        float oldY;
        float newX;
        float newY;
        
        public void init(float oldX, float oldY, float newX, float newY)
        {
            this.oldX = oldX;
            this.oldY = oldY;
            this.newX = newX;
            this.newY = newY;
        }
        
        public TranslateEvaluator(float oldX, float oldY, float newX, float newY)
        {
            this.oldX = oldX;
            this.oldY = oldY;
            this.newX = newX;
            this.newY = newY;
        }
        
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue)
        {
            PolygonDragView polygonView = (PolygonDragView) startValue;
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) polygonView.getLayoutParams();
            // Linear interpolation from the drop corner to the target corner. For example, oldX
            // 100 and newX 40 at fraction 0.5 give 100 + (40 - 100) * 0.5 = 70, and Math.round
            // turns any fraction into whole pixels.
            layoutParams.x = Math.round(oldX + (newX - oldX) * fraction);
            layoutParams.y = Math.round(oldY + (newY - oldY) * fraction);
            // The layout params are changed in place, then pushed through the drag helper, which
            // owns the overlay window that the view lives in.
            mPolygonPieceDragHelper.updateView(polygonView, layoutParams);
            return polygonView;
        }
    }
}
