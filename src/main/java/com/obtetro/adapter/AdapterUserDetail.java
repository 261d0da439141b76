/*
 * Shows the user's saved works as a grid of square thumbnails of side itemWidth, one per
 * UserWorkModel. onBindViewHolder chooses the image source in order: the saved file in the app's
 * files directory, a bundled PNG asset for offline works, then the remote thumbnail URL. Card
 * background resources and the square size are set once when each holder is created, and a tap on
 * a card hands its model to IOnUserWorkClickListener.
 */
package com.obtetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obtetro.Utils.FileUtils;
import com.obtetro.appInterface.IOnUserWorkClickListener;
import com.obtetro.dbflow.UserWorkModel;
import com.picfun.polycoloring.six.cn.mi.R;

import java.util.List;

public class AdapterUserDetail extends RecyclerView.Adapter<AdapterUserDetail.UserDetailHolder> {

    private int itemWidth;
    /**
     * Held by reference from the constructor; getItemCount has no null check, so it must not be
     * null.
     */
    private List<UserWorkModel> mUserWorkModelArrayList;
    private IOnUserWorkClickListener mIOnUserWorkClickListener;

    private int templateAdapterBg;
    private int templateAdapterColor;

    private Context mContext;

    public AdapterUserDetail(List<UserWorkModel> userWorkModelArrayList, Context context, int itemWidth, int templateAdapterBg, int templateAdapterColor) {
        mUserWorkModelArrayList = userWorkModelArrayList;
        mContext = context;
        this.itemWidth = itemWidth;
        this.templateAdapterBg = templateAdapterBg;
        this.templateAdapterColor = templateAdapterColor;
    }

    @NonNull
    @Override
    public UserDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_user_work, parent, false
        );
        return new UserDetailHolder(view, itemWidth);
    }

    @Override
    public void onBindViewHolder(@NonNull UserDetailHolder holder, int position) {
        String imagePath = mUserWorkModelArrayList.get(position).getFileUri();
        // getFileUri is a name relative to the files directory: the existence check is given the
        // bare name and the load prefixes the directory path.
        if (FileUtils.isFileExist(mContext, imagePath)) {
            // No memory or disk caching, so a work saved again shows its current file rather than
            // a cached copy.
            Glide.with(mContext)
                    .load(mContext.getFilesDir().getAbsolutePath() + "/" + mUserWorkModelArrayList.get(position).getFileUri())
                    .override(itemWidth, itemWidth)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.mUserThumbnailIv);
        } else if (mUserWorkModelArrayList.get(position).isOffline()) {
            // Offline works use the asset named after the work plus .png; for a work named cat the
            // URL ends in polygonsvg/cat.png.
            Glide.with(mContext)
                    .load("file:///android_asset/polygonsvg/" + mUserWorkModelArrayList.get(position).getName() + ".png")
                    .override(itemWidth, itemWidth)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.mUserThumbnailIv);
        } else {
            // With RESULT the resized download is kept on disk, so scrolling back does not fetch
            // it again; the memory cache is still skipped.
            Glide.with(mContext)
                    .load(mUserWorkModelArrayList.get(position).getThumbnailUrl())
                    .override(itemWidth, itemWidth)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.mUserThumbnailIv);
        }


    }

    /**
     * May be set after holders exist, since the click handler reads this field on each tap.
     */
    public void setIOnUserWorkClickListener(IOnUserWorkClickListener iOnUserWorkClickListener) {
        mIOnUserWorkClickListener = iOnUserWorkClickListener;
    }

    class UserDetailHolder extends RecyclerView.ViewHolder {

        private CardView mUserThumbnailCv;

        private ImageView mUserThumbnailIv;

        private RelativeLayout mUserThumbnailRl;

        private RelativeLayout mCardViewBgRl;
        private RelativeLayout mCardViewColorRl;

        public UserDetailHolder(@NonNull View itemView, int itemWidth) {
            super(itemView);
            mUserThumbnailCv = itemView.findViewById(R.id.user_thumbnail_cv);
            mUserThumbnailIv = itemView.findViewById(R.id.user_thumbnail_iv);
            mUserThumbnailRl = itemView.findViewById(R.id.user_thumbnail_rl);
            mCardViewBgRl = itemView.findViewById(R.id.artwork_card_bg_rl);
            mCardViewColorRl = itemView.findViewById(R.id.artwork_card_color_rl);
            // Background resources are set here, not in onBindViewHolder, so every cell shares
            // them for its whole life.
            mCardViewBgRl.setBackgroundResource(templateAdapterBg);
            mCardViewColorRl.setBackgroundResource(templateAdapterColor);

            // Each Width/Height pair points to one LayoutParams object, so the card, image and
            // layout all become squares of side itemWidth.
            ViewGroup.LayoutParams cvParamsWidth = mUserThumbnailCv.getLayoutParams();
            ViewGroup.LayoutParams cvParamsHeight = mUserThumbnailCv.getLayoutParams();
            ViewGroup.LayoutParams ivParamsWidth = mUserThumbnailIv.getLayoutParams();
            ViewGroup.LayoutParams ivParamsHeight = mUserThumbnailIv.getLayoutParams();
            ViewGroup.LayoutParams rlParamsWidth = mUserThumbnailRl.getLayoutParams();
            ViewGroup.LayoutParams rlParamsHeight = mUserThumbnailRl.getLayoutParams();

            cvParamsHeight.height = itemWidth;
            cvParamsWidth.width = itemWidth;

            ivParamsHeight.height = itemWidth;
            ivParamsWidth.width = itemWidth;

            rlParamsHeight.height = itemWidth;
            rlParamsWidth.width = itemWidth;

            mUserThumbnailCv.setOnClickListener(v -> {
                // Both a listener and a valid position are required; NO_POSITION occurs while the
                // item is removed or adapter changes are pending, and the position is read at tap
                // time so it matches the current list.
                if (mIOnUserWorkClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mIOnUserWorkClickListener.onUserWorkClick(mUserWorkModelArrayList.get(getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mUserWorkModelArrayList.size();
    }
}
