/*
 * Screen that lists the user's saved colouring works in a two-column grid and lets them continue,
 * share or delete one. An asynchronous database query, newest manipulationTime first, fills the
 * list, then posts a message to MyHandler, which calls notifyData to refresh the adapter and
 * restore the scroll position held in PolygonApplication. Tapping an item stores the scroll
 * position and the chosen model, then opens a bottom sheet whose buttons go through onClick.
 * Delete asks for confirmation before removing the file, the database row and the list entry.
 * Footer and header buttons switch to the template or settings screens, and the back key shows the
 * exit ad popup.
 */
package com.obtetro.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obtetro.PolygonApplication;
import com.obtetro.Utils.CommonUtils;
import com.obtetro.Utils.FileUtils;
import com.obtetro.adapter.AdapterUserDetail;
import com.obtetro.component.TemplateItemDecoration;
import com.obtetro.constants.HandlerConstants;
import com.obtetro.dbflow.UserWorkModel;
import com.obtetro.dbflow.UserWorkModel_Table;
import com.picfun.polycoloring.six.cn.mi.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ArtWorkActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mTemplateIv;
    private ImageView mArtWorkIv;
    private View mCoverView;

    private AdapterUserDetail mAdapterUserDetail;
    private GridLayoutManager mGridLayoutManager;

    private List<UserWorkModel> mUserWorkModelList;
    private MyHandler mHandler = new MyHandler(new WeakReference<ArtWorkActivity>(this));

    private BottomSheetDialog mBottomSheetDialog;
    private View mBottomSheetDialogView;
    private TextView mContinueOrShareTv;
    private LinearLayout mContinueLl;
    private LinearLayout mCancelLl;
    private LinearLayout mDeleteLl;

    private UserWorkModel mUserWorkModel;

    /**
     * The adapter's item background and color resources are chosen by theme in initResource, and
     * mBottomDialogBgColor is applied behind the bottom sheet.
     */
    private int adapterTemplateBgRs;
    private int adapterTemplateColorRs;
    private int mBottomDialogBgColor;

    private RelativeLayout mArtWorkRl;

    @Override
    void setLayoutId() {
        setContentView(R.layout.activity_user_work);
    }

    @Override
    void initResource() {
        // The theme values must be set before initBottomDialog and the adapter are created,
        // because both read them.
        if (mPolyArtInfo != null && mPolyArtInfo.isOpenBlackStyle()) {
            adapterTemplateBgRs = R.drawable.dark__14;
            adapterTemplateColorRs = R.drawable.dark_adapter_bg;
            mBottomDialogBgColor = Color.parseColor("#1A1A1A");
        } else {
            adapterTemplateBgRs = R.drawable.light__29;
            adapterTemplateColorRs = R.drawable.light_adapter_bg;
            mBottomDialogBgColor = Color.parseColor("#F5F5F5");
        }
        initFootLayout();
        initBottomDialog();
        // 列表
        RecyclerView userWorkListView = findViewById(R.id.user_work_list_view);
        userWorkListView.addItemDecoration(new TemplateItemDecoration());
        ((SimpleItemAnimator) userWorkListView.getItemAnimator()).setSupportsChangeAnimations(false);
        mUserWorkModelList = new ArrayList<>();
        // 确定每项宽度
        int itemWidth = (CommonUtils.getDeviceWidth(this) - CommonUtils.dip2px(10)) / 2;
        // Two columns share the screen width minus one gap. For example, with a width of 1080 and
        // dip2px(10) returning 30, each item is (1080 - 30) / 2 = 525 pixels wide.
        mAdapterUserDetail = new AdapterUserDetail(mUserWorkModelList, this, itemWidth, adapterTemplateBgRs, adapterTemplateColorRs);
        userWorkListView.setAdapter(mAdapterUserDetail);
        // 确定几列布局
        mGridLayoutManager = new GridLayoutManager(this, 2);
        userWorkListView.setLayoutManager(mGridLayoutManager);
        // The scroll position is saved here as well as in onDestroy, so returning from
        // MainActivity can restore where the user tapped.
        mAdapterUserDetail.setIOnUserWorkClickListener((userWorkModel) -> {
            mUserWorkModel = userWorkModel;
            // 保存
            if (PolygonApplication.getInstance() != null && mGridLayoutManager != null) {
                int position = mGridLayoutManager.findFirstVisibleItemPosition();
                // The offset is the pixel top of the first attached child, negative when it is
                // partly scrolled off. Together with the first visible position, it is passed to
                // scrollToPositionWithOffset in notifyData.
                int lastOffset = mGridLayoutManager.getChildAt(0) != null ? mGridLayoutManager.getChildAt(0).getTop() : 0;
                PolygonApplication.getInstance().setArtWorkLastPosition(position);
                PolygonApplication.getInstance().setArtWorkLastOffset(lastOffset);
            }
            if (mContinueOrShareTv != null) {
                // Finished works offer "share" and unfinished ones offer continue. Both labels
                // lead to the same share_ll handler.
                if (mUserWorkModel.isFinish()) {
                    mContinueOrShareTv.setText(R.string.share);
                } else {
                    mContinueOrShareTv.setText(R.string.share_continue);
                }
            }
            showBottomDialog();
        });
        // 查询数据库
        SQLite.select()
                .from(UserWorkModel.class)
                .orderBy(UserWorkModel_Table.manipulationTime, false)
                .async()
                .queryListResultCallback((transaction, list) -> {
                    // An empty result posts no message, so the grid stays empty and no scroll
                    // restore happens.
                    if (list.size() > 0) {
                        mUserWorkModelList.addAll(list);
                        // The refresh goes through the handler, so notifyData runs on the looper
                        // the activity was created on, and only while the weak reference is still
                        // set.
                        mHandler.sendEmptyMessage(HandlerConstants.QUERY_USER_WORK_SUCCESS);
                    }
                }).execute();
    }

    private void initFootLayout() {
        if (mTemplateIv == null) {
            mTemplateIv = findViewById(R.id.foot_template_iv);
        }

        if (mArtWorkIv == null) {
            mArtWorkIv = findViewById(R.id.foot_artwork_iv);
        }

        if (mCoverView == null) {
            mCoverView = findViewById(R.id.template_cover_view);
        }
        mArtWorkIv.setOnClickListener(this);
        mTemplateIv.setOnClickListener(this);
        if (mPolyArtInfo != null) {
            if (mPolyArtInfo.isOpenBlackStyle()) {
                mTemplateIv.setImageResource(R.drawable.dark__8);
                mArtWorkIv.setImageResource(R.drawable.dark__9);
                mCoverView.setBackgroundResource(R.drawable.gradientbg2);
            } else {
                mTemplateIv.setImageResource(R.drawable.light__21);
                mArtWorkIv.setImageResource(R.drawable.light__22);
                mCoverView.setBackgroundResource(R.drawable.gradientbg1);
            }
        } else {
            mTemplateIv.setImageResource(R.drawable.light__21);
            mArtWorkIv.setImageResource(R.drawable.light__22);
            mCoverView.setBackgroundResource(R.drawable.gradientbg1);
        }
        // The root layout is also the anchor passed to showExitAD in onKeyDown.
        mArtWorkRl = findViewById(R.id.art_work_rl);
        mArtWorkRl.setBackgroundColor(windowBgColorRs);
        findViewById(R.id.head_setting).setOnClickListener(this);
    }

    private void showBottomDialog() {
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.show();
        }
    }

    private void hideBottomDialog() {
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        }
    }

    private void initBottomDialog() {
        if (mBottomSheetDialog == null) {
            mBottomSheetDialog = new BottomSheetDialog(this);
        }
        if (mBottomSheetDialogView == null) {
            mBottomSheetDialogView = LayoutInflater.from(this).inflate(R.layout.bottom_user_dialog, null);
        }
        mContinueOrShareTv = mBottomSheetDialogView.findViewById(R.id.continue_share_tv);
        mBottomSheetDialog.setContentView(mBottomSheetDialogView);
        try {
            // The sheet's container exists only after setContentView, so the parent is read here
            // to color the area around the inflated layout. The catch covers a missing or
            // non-ViewGroup parent.
            ViewGroup parent = (ViewGroup) mBottomSheetDialogView.getParent();
            parent.setBackgroundColor(mBottomDialogBgColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        // The null checks let repeated calls reuse the views that are already found, while
        // listeners are set again each time.
        if (mContinueLl == null) {
            mContinueLl = mBottomSheetDialogView.findViewById(R.id.share_ll);
        }

        if (mCancelLl == null) {
            mCancelLl = mBottomSheetDialogView.findViewById(R.id.cancel_ll);
        }

        if (mDeleteLl == null) {
            mDeleteLl = mBottomSheetDialogView.findViewById(R.id.delete_ll);
        }
        mContinueLl.setOnClickListener(this);
        mCancelLl.setOnClickListener(this);
        mDeleteLl.setOnClickListener(this);
    }

    /**
     * Called only from MyHandler after the query adds rows. It rebinds everything, then jumps to
     * the saved position and offset.
     */
    public void notifyData() {
        if (mAdapterUserDetail != null) {
            mAdapterUserDetail.notifyDataSetChanged();
        }
        if (getIntent() != null && PolygonApplication.getInstance() != null && mGridLayoutManager != null) {
            mGridLayoutManager.scrollToPositionWithOffset(
                    PolygonApplication.getInstance().getArtWorkLastPosition(),
                    PolygonApplication.getInstance().getArtWorkLastOffset());
        }
    }

    @Override
    protected void onDestroy() {
        // The handler is cleared before the activity goes away, so a late query result cannot call
        // notifyData on a destroyed screen.
        if (mHandler != null) {
            mHandler.destroy();
        }
        if (PolygonApplication.getInstance() != null && mGridLayoutManager != null) {
            // If nothing is laid out, findFirstVisibleItemPosition returns
            // RecyclerView.NO_POSITION (-1), and that value is stored.
            int position = mGridLayoutManager.findFirstVisibleItemPosition();
            int lastOffset = mGridLayoutManager.getChildAt(0) != null ? mGridLayoutManager.getChildAt(0).getTop() : 0;
            PolygonApplication.getInstance().setArtWorkLastPosition(position);
            PolygonApplication.getInstance().setArtWorkLastOffset(lastOffset);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The bottom sheet buttons act on mUserWorkModel, which the item click listener sets
        // before the sheet is shown.
        switch (view.getId()) {
            case R.id.foot_template_iv:
                startActivity(new Intent(this, TemplateActivity.class));
                ArtWorkActivity.this.finish();
                break;
            case R.id.share_ll:
                // 前往mainactivity
                hideBottomDialog();
                startActivity(mUserWorkModel);
                break;
            case R.id.cancel_ll:
                hideBottomDialog();
                break;
            case R.id.delete_ll:
                showDeleteWarnDialog();
                break;
            case R.id.head_setting:
                Intent intent = new Intent(this, SettingActivity.class);
                intent.putExtra("start_width_user", true);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. The first press shows the exit ad, and a press while it is
        // showing only dismisses it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitAdPopupWindow != null && exitAdPopupWindow.isShowing()) {
                exitAdPopupWindow.dismiss();
                return true;
            }
            showExitAD(mArtWorkRl);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep the activity alive.
     */
    static class MyHandler extends Handler {

        private WeakReference<ArtWorkActivity> mArtWorkActivityWeakReference;

        private MyHandler(WeakReference<ArtWorkActivity> weakReference) {
            this.mArtWorkActivityWeakReference = weakReference;
        }

        /**
         * Passing null to removeCallbacksAndMessages drops every pending message and callback, not
         * one token.
         */
        private void destroy() {
            mArtWorkActivityWeakReference.clear();
            this.removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HandlerConstants.QUERY_USER_WORK_SUCCESS:
                    // The reference is checked on each message because it may be cleared by
                    // destroy or by garbage collection.
                    if (mArtWorkActivityWeakReference != null && mArtWorkActivityWeakReference.get() != null) {
                        mArtWorkActivityWeakReference.get().notifyData();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens MainActivity for the chosen work, passing its name, SVG file, offline flag and
     * thumbnail as extras, and closes this screen. A null selection does nothing.
     */
    private void startActivity(UserWorkModel mUserWorkModel) {
        if (mUserWorkModel != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("template_name", mUserWorkModel.getName());
            intent.putExtra("svg_file_name", mUserWorkModel.getSvgFileName());
            intent.putExtra("file_is_offline", mUserWorkModel.isOffline());
            intent.putExtra("thumbnail_name", mUserWorkModel.getThumbnailUrl());
            intent.putExtra("start_width_user", true);
            startActivity(intent);
            finish();
        }
    }

    private void showDeleteWarnDialog() {
        // Removal runs only on "yes": the file first, then the database row, then the list entry.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.delete_warning))
                        .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                            // 删除这一条
                            hideBottomDialog();
                            // 底层文件删除
                            deleteSvgFile(mUserWorkModel.getFileUri());
                            // 数据库删除删除
                            mUserWorkModel.delete();
                            // 列表删除
                            int position = mUserWorkModelList.indexOf(mUserWorkModel);
                            mUserWorkModelList.remove(mUserWorkModel);
                            // The index is taken before removal, because it cannot be found
                            // afterward. notifyItemRangeChanged then rebinds the remaining items.
                            mAdapterUserDetail.notifyItemRemoved(position);
                            mAdapterUserDetail.notifyItemRangeChanged(0, mUserWorkModelList.size());
                        })
                        .setNegativeButton(getString(R.string.no), (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .create()
                        .show();
    }

    public void deleteSvgFile(String fileName) {
        if (FileUtils.isFileExist(this, fileName)) {
            // The path is the app's private files directory joined with the stored file name.
            // FileUtils.isFileExist decides whether deletion is attempted.
            File file = new File(this.getFilesDir().getAbsolutePath() + "/" + fileName);
            file.delete();
        }
    }
}
