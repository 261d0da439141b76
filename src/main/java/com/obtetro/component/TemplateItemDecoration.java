/*
 * Adds an 80 dp bottom offset under the last item when the item count is odd, or under the last
 * two items when it is even, which covers the final row of a two-column grid. An AdapterTemplate
 * gets the gap only while its page bean list is non-empty, and any other adapter always gets it.
 */
package com.obtetro.component;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetro.Utils.CommonUtils;
import com.obtetro.adapter.AdapterTemplate;

public class TemplateItemDecoration extends RecyclerView.ItemDecoration {
    public TemplateItemDecoration() {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, so every item except the tail ones keeps no offset.
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getAdapter() != null) {
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();
            if (parent.getAdapter() instanceof AdapterTemplate) {
                AdapterTemplate adapterTemplate = (AdapterTemplate) parent.getAdapter();
                if (adapterTemplate.getPageBeanList() != null && adapterTemplate.getPageBeanList().size() > 0) {
                    // Example: a count of 6 pads positions 4 and 5, and a count of 7 pads only
                    // position 6.
                    if (count % 2 == 0) {
                        if (position == count - 1 || position == count - 2) {
                            outRect.bottom = CommonUtils.dip2px(80);
                        }
                    } else {
                        if (position == count - 1) {
                            outRect.bottom = CommonUtils.dip2px(80);
                        }
                    }
                }
            } else {
                // This branch repeats the same tail rule for adapters of any other type, with no
                // list check.
                if (count % 2 == 0) {
                    if (position == count - 1 || position == count - 2) {
                        outRect.bottom = CommonUtils.dip2px(80);
                    }
                } else {
                    if (position == count - 1) {
                        outRect.bottom = CommonUtils.dip2px(80);
                    }
                }
            }
        }
    }
}
