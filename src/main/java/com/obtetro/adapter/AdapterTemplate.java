/*
 * Shows a grid of template thumbnails, one square cell of side itemWidth per PageBean.
 * onBindViewHolder picks the image source in order: a finished picture saved in the app's files
 * directory, then a bundled asset for offline pages, then the remote thumbnail URL, where a custom
 * Glide target turns a loading spinner while the download runs. A reward badge is shown when the
 * bean's sale type is 1. Background and badge resources, the square size and the click handler are
 * set once per holder in its constructor, and a tap on the card passes the bean and its current
 * position to ITemplateCvOnClick.
 */
package com.obtetro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.obtetro.Utils.FileUtils;
import com.obtetro.appInterface.ITemplateCvOnClick;
import com.obtetro.dbflow.PageBean;
import com.picfun.polycoloring.six.cn.mi.R;

import java.util.List;

public class AdapterTemplate extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type: getItemViewType returns it for every position, so onCreateViewHolder and
     * onBindViewHolder always take this branch.
     */
    private final static int TEMPLATE_HOLDER_TYPE = 0;

    private Context mContext;

    /**
     * Held by reference, not copied; getPageBeanList returns this same list and getItemCount has
     * no null check, so it must not be null.
     */
    private List<PageBean> mPageBeanList;

    private int itemWidth;

    private ITemplateCvOnClick mITemplateCvOnClick;

    private int templateAdapterBg;
    private int templateAdapterColor;
    private int templateRewardIvRs;

    /**
     * itemWidth sets each cell's side and the decode size. The three ints are resource
     * ids that each holder applies once, when it is created.
     */
    public AdapterTemplate(int itemWidth, List<PageBean> pageBeanList, Context context, int templateAdapterBg, int templateAdapterColor, int templateRewardIvRs) {
        this.itemWidth = itemWidth;
        this.mPageBeanList = pageBeanList;
        this.mContext = context;
        this.templateRewardIvRs = templateRewardIvRs;
        this.templateAdapterBg = templateAdapterBg;
        this.templateAdapterColor = templateAdapterColor;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TEMPLATE_HOLDER_TYPE:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_template, parent, false);
                viewHolder = new TemplateHolder(view, itemWidth);
                break;
            default:
                // Reached only if getItemViewType returns some other type without a holder being
                // added for it.
                throw new RuntimeException("there is no type that matches the type " +
                        viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TEMPLATE_HOLDER_TYPE:
                TemplateHolder templateHolder = (TemplateHolder) holder;
                // Both views are made visible first because a recycled holder may still carry the
                // GONE state set by onLoadStarted during an earlier remote load.
                templateHolder.mTemplateIv.setVisibility(View.VISIBLE);
                templateHolder.mTemplateHolderView.setVisibility(View.VISIBLE);
                // A local file named after the page plus the suffix finish takes priority; for a
                // page named cat the path is the files directory followed by /catfinish.
                if (FileUtils.isFileExist(mContext, mPageBeanList.get(position).getName() + "finish")) {
                    // Skipping both caches means each bind decodes the file as it is now, so a
                    // picture saved again after editing is not shown from a stale cached copy.
                    loadBitmapToIv(mContext, mContext.getFilesDir().getAbsolutePath() + "/" + mPageBeanList.get(position).getName() + "finish", true, DiskCacheStrategy.NONE, templateHolder.mTemplateIv);
                } else if (mPageBeanList.get(position).isOffline()) {
                    // Offline pages read the thumbnail from the polygonsvg asset folder, using
                    // getThumbnailUrl as the file name inside it.
                    loadBitmapToIv(mContext, "file:///android_asset/polygonsvg/" + mPageBeanList.get(position).getThumbnailUrl(), true, DiskCacheStrategy.NONE, templateHolder.mTemplateIv);
                } else {
                    // Remote thumbnails skip the memory cache but, with RESULT, keep the resized
                    // itemWidth square on disk, so later binds avoid downloading and resizing
                    // again.
                    Glide.with(mContext)
                            .load(mPageBeanList.get(position).getThumbnailUrl())
                            .override(itemWidth, itemWidth)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(new ImageViewTarget<GlideDrawable>(templateHolder.mTemplateIv) {
                                @Override
                                protected void setResource(GlideDrawable resource) {
                                    stopViewAnimation(templateHolder.mTemplateLoadingIv);
                                    templateHolder.mTemplateHolderView.setVisibility(View.VISIBLE);
                                    // view is the target's own ImageView, here mTemplateIv.
                                    view.setImageDrawable(resource);
                                    templateHolder.mTemplateIv.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadStarted(Drawable placeholder) {
                                    // The image and holder views stay hidden and the spinner turns
                                    // until setResource delivers the image or the load fails.
                                    super.onLoadStarted(placeholder);
                                    startRotateAnimation(templateHolder.mTemplateLoadingIv);
                                    templateHolder.mTemplateHolderView.setVisibility(View.GONE);
                                    templateHolder.mTemplateIv.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    // A failed load stops the spinner and shows the views again.
                                    super.onLoadFailed(e, errorDrawable);
                                    stopViewAnimation(templateHolder.mTemplateLoadingIv);
                                    templateHolder.mTemplateHolderView.setVisibility(View.VISIBLE);
                                    templateHolder.mTemplateIv.setVisibility(View.VISIBLE);
                                }
                            });
                }

                // Both branches set the badge visibility so a recycled holder never keeps the
                // badge of its previous item.
                if (mPageBeanList.get(position).getSaleType() == 1) {
                    templateHolder.mRewardIv.setVisibility(View.VISIBLE);
                } else {
                    templateHolder.mRewardIv.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clearing the animation stops the spinner started by startRotateAnimation; a null view is
     * ignored.
     */
    private void stopViewAnimation(View targetView) {
        if (targetView == null) {
            return;
        }
        targetView.clearAnimation();
    }

    private void startRotateAnimation(View targetView) {
        if (targetView == null) {
            return;
        }
        // One full turn every 1200 ms at constant speed, restarting from 0 degrees until
        // stopViewAnimation clears it; the pivot is read from the view when the animation is
        // built.
        RotateAnimation animation =
                new RotateAnimation(0f, 360f, targetView.getPivotX(), targetView.getPivotY());
        animation.setDuration(1200);//animation duration
        animation.setRepeatCount(Animation.INFINITE);//animation repeat count
        animation.setRepeatMode(Animation.RESTART);   //animation repeat mode
        animation.setInterpolator(new LinearInterpolator());
        targetView.startAnimation(animation);
    }

    /**
     * Loads a local path into imageView decoded at itemWidth by itemWidth, with dontAnimate so the
     * image appears without a fade; the caller chooses memory and disk caching.
     */
    private void loadBitmapToIv(Context context, String url, boolean isSkipMemory, DiskCacheStrategy diskCacheStrategy, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .override(itemWidth, itemWidth)
                .skipMemoryCache(isSkipMemory)
                .dontAnimate()
                .diskCacheStrategy(diskCacheStrategy)
                .into(imageView);
    }

    @Override
    public int getItemCount() {
        return mPageBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TEMPLATE_HOLDER_TYPE;
    }

    class TemplateHolder extends RecyclerView.ViewHolder {

        private CardView mTemplateCv;

        private ImageView mTemplateIv;

        private ImageView mTemplateLoadingIv;

        private RelativeLayout mTemplateRl;

        private View mTemplateHolderView;

        private ImageView mRewardIv;

        private RelativeLayout mCardViewBgRl;
        private RelativeLayout mCardViewColorRl;

        public TemplateHolder(@NonNull View itemView, int itemWidth) {
            super(itemView);
            mTemplateHolderView = itemView.findViewById(R.id.template_holder);
            mRewardIv = itemView.findViewById(R.id.reward_iv);
            mTemplateCv = itemView.findViewById(R.id.template_cv);
            mTemplateIv = itemView.findViewById(R.id.template_iv);
            mTemplateRl = itemView.findViewById(R.id.template_rl);
            mCardViewBgRl = itemView.findViewById(R.id.template_card_bg_rl);
            mCardViewColorRl = itemView.findViewById(R.id.template_card_color_rl);
            mTemplateLoadingIv = itemView.findViewById(R.id.template_loading);
            // Resource ids are applied only here, at creation; templateAdapterColor colors both
            // the inner card layout and the holder view.
            mCardViewBgRl.setBackgroundResource(templateAdapterBg);
            mCardViewColorRl.setBackgroundResource(templateAdapterColor);
            mTemplateHolderView.setBackgroundResource(templateAdapterColor);

            // Each Width/Height pair refers to one LayoutParams object, so the writes below make
            // the card, the image and the layout squares of side itemWidth.
            ViewGroup.LayoutParams cvParamsWidth = mTemplateCv.getLayoutParams();
            ViewGroup.LayoutParams cvParamsHeight = mTemplateCv.getLayoutParams();
            ViewGroup.LayoutParams ivParamsWidth = mTemplateIv.getLayoutParams();
            ViewGroup.LayoutParams ivParamsHeight = mTemplateIv.getLayoutParams();
            ViewGroup.LayoutParams rlParamsWidth = mTemplateRl.getLayoutParams();
            ViewGroup.LayoutParams rlParamsHeight = mTemplateRl.getLayoutParams();

            cvParamsHeight.height = itemWidth;
            cvParamsWidth.width = itemWidth;

            ivParamsHeight.height = itemWidth;
            ivParamsWidth.width = itemWidth;

            rlParamsHeight.height = itemWidth;
            rlParamsWidth.width = itemWidth;
            mRewardIv.setImageResource(templateRewardIvRs);
            mTemplateCv.setOnClickListener(v -> {
                // getAdapterPosition is NO_POSITION while the item is being removed or the adapter
                // has pending changes; returning then avoids indexing the list with -1.
                if (mITemplateCvOnClick == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Position is read at click time, not at bind time, so moves and removals since
                // binding still report the right bean.
                mITemplateCvOnClick.onTemplateCvClick(mPageBeanList.get(getAdapterPosition()), getAdapterPosition());
            });
        }
    }

    public void setITemplateCvOnClick(ITemplateCvOnClick iTemplateCvOnClick) {
        mITemplateCvOnClick = iTemplateCvOnClick;
    }

    public List<PageBean> getPageBeanList() {
        return mPageBeanList;
    }
}
