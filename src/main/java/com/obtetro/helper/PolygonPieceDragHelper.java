/*
 * Supplies the base drag helper with its RecyclerView, adapter and layout manager at construction,
 * so removal, re-insertion and the return animation have their targets.
 */
package com.obtetro.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetro.adapter.AdapterPolygon;

public class PolygonPieceDragHelper extends FloatViewDragHelper {

    public PolygonPieceDragHelper(RecyclerView recyclerView, RecyclerView.Adapter adapter, LinearLayoutManager linearLayoutManager) {
        initRecyclerViewField(recyclerView, adapter, linearLayoutManager);
    }

    @Override
    public void initRecyclerViewField(RecyclerView dragRecyclerView, RecyclerView.Adapter adapter, LinearLayoutManager mLayoutManager) {
        this.dragRecyclerView = dragRecyclerView;
        // The cast fails with ClassCastException unless the adapter is an AdapterPolygon.
        this.adapterPolygon = (AdapterPolygon) adapter;
        this.dragRecyclerViewLayoutManager = mLayoutManager;
    }
}
