/*
 * Lists the puzzle pieces that are not yet in their correct place, one row per PathWrapper showing
 * its polygon id and a PolygonView drawing it. setPathWrapperArrayList copies the given list and
 * drops pieces whose isPositionCorrect is true; until it is called the adapter reports no rows.
 * Each holder registers a move listener on its PolygonView that hands the holder itself to the
 * OnLongClickListener, so the listener can tell which row started the move.
 */
package com.obtetro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetro.appInterface.OnLongClickListener;
import com.obtetro.polygon.PathWrapper;
import com.obtetro.view.PolygonView;
import com.picfun.polycoloring.six.cn.mi.R;

import java.util.ArrayList;

public class AdapterPolygon extends RecyclerView.Adapter<AdapterPolygon.PolygonHolder> {

    private ArrayList<PathWrapper> mPathWrapperArrayList;

    private OnLongClickListener mOnLongClickListener;

    public AdapterPolygon() {
    }

    @NonNull
    @Override
    public PolygonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_polygon, parent, false
        );
        return new PolygonHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PolygonHolder holder, int position) {
        holder.mPolygonIdView.setText(mPathWrapperArrayList.get(position).getPolygonId() + "");
        holder.mPolygonView.setPathWrapper(mPathWrapperArrayList.get(position));
        holder.mPolygonView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // The list is null until setPathWrapperArrayList runs, so an adapter attached earlier
        // shows zero rows instead of failing.
        if (mPathWrapperArrayList != null) {
            return mPathWrapperArrayList.size();
        }
        return 0;
    }

    public void setPathWrapperArrayList(ArrayList<PathWrapper> pathWrapperArrayList) {
        // Works on a copy, so removing placed pieces leaves the caller's list intact.
        mPathWrapperArrayList = new ArrayList<>();
        mPathWrapperArrayList.addAll(pathWrapperArrayList);
        // keep only the pieces that are not yet placed correctly
        for (int i = 0; i < mPathWrapperArrayList.size(); i++) {
            if (mPathWrapperArrayList.get(i).isPositionCorrect()) {
                mPathWrapperArrayList.remove(i);
                // Stepping back rechecks index i, which now holds the element after the removed
                // one; for [placed, placed, free] both placed pieces are removed and only the free
                // one stays.
                i--;
            }
        }
    }

    public class PolygonHolder extends RecyclerView.ViewHolder {

        private PolygonView mPolygonView;

        private TextView mPolygonIdView;

        private PolygonHolder(@NonNull View itemView) {
            super(itemView);
            mPolygonView = itemView.findViewById(R.id.polygon_view);
            mPolygonIdView = itemView.findViewById(R.id.polygon_id_view);
            mPolygonView.setIPolygonPieceMoveListener(() -> {
                if (mOnLongClickListener != null) {
                    mOnLongClickListener.onPieceLongClick(this);
                }
            });
        }

        public PolygonView getPolygonView() {
            return mPolygonView;
        }

        /**
         * Returns the same PolygonView as getPolygonView.
         */
        public View getItemData() {
            return mPolygonView;
        }
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
    }

    public ArrayList<PathWrapper> getPathWrapperArrayList() {
        return mPathWrapperArrayList;
    }
}
