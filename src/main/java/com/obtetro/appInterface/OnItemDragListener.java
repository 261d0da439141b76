/*
 * Drag-and-drop helper for a RecyclerView of polygon pieces, meant to be subclassed: onDragStart
 * is abstract and most hooks have pass-through defaults. setItemViewHolder must run first, because
 * onItemSelected hides the view it stores and onDragFinish shows it again. onDragFinish animates a
 * floating view, laid out with WindowManager parameters, from the drop point to the screen
 * position of the target item. TranslateEvaluator moves that view on every frame and, once its
 * bottom edge passes the RecyclerView's top, inserts the piece's path into the AdapterPolygon
 * list. The calc methods turn a touch point near a view's edges into an auto-scroll step scaled by
 * getScale.
 */
package com.obtetro.appInterface;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetro.adapter.AdapterPolygon;
import com.obtetro.view.ItemData;
import com.obtetro.view.ItemDrag;
import com.obtetro.view.PolygonView;

/**
 * 查看拖动事件的监听类
 */

public abstract class OnItemDragListener {

    private int originalRecyclerPosition;   //RecyclerView原始的Position
    private int originalItemPosition;       //Item原始的数据位置
    private int position;                   //现在的位置
    private AdapterPolygon adapterPolygon;
    /**
     * The dragged item's view, set by setItemViewHolder; it is hidden on selection and shown again
     * when the drop animation ends.
     */
    private View dragItemData;
    private RecyclerView mRecyclerView;
    /**
     * Set by onDragFinish and cleared by the evaluator after its one insertion, so later frames do
     * not insert the piece again.
     */
    private boolean canInsert;
    /**
     * Returns the view's screen coordinates as [x, y].
     */
    private int[] getLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    //计算水平滑动的速度
    private int horizontalScrollMaxSpeed = 15;

    public int getHorizontalScrollMaxSpeed() {
        // Divides by getScale, which returns 1 here, giving 15; a subclass returning 1.5 would get
        // (int)(15 / 1.5) = 10.
        return (int) (horizontalScrollMaxSpeed / getScale());
    }

    //计算垂直滑动的速度
    private int verticalScrollMaxSpeed = 10;

    public int getVerticalScrollMaxSpeed() {
        return (int) (verticalScrollMaxSpeed / getScale());
    }

    //水平阈值
    private float horizontalLimit = 100;

    public float getHorizontalLimit() {
        // Width of the edge band in pixels at scale 1; the vertical band is 200.
        return horizontalLimit / getScale();
    }

    //垂直阈值
    private float verticalLimit = 200;

    public float getVerticalLimit() {
        return verticalLimit / getScale();
    }

    /**
     * 当开始拖拽时调用
     *
     * @param adapterPosition 该Item的数据位置下标
     */
    public abstract void onDragStart(int adapterPosition);

    /**
     * 当拖拽的时候想要画别的提示View的时候，请复写该方法
     *
     * @param dragView 被拖拽的View
     */
    public void onDrawFloatView(View dragView) {
    }

    /**
     * 该Item是否能够被拖拽
     *
     * @param localItemData        当被选择时，当前的item数据
     */
    private boolean isItemCanDrag(Object localItemData) {
        return true;
    }

    /**
     * RecyclerView被选中时回调，记录其原始位置
     *
     * @param recyclerView    被选择的RecyclerView
     * @param adapterPosition RecyclerView原始的Position
     * @return false当前RecyclerView不能选中
     */
    public boolean onRecyclerSelected(RecyclerView recyclerView, int adapterPosition) {
        // Always accepts the selection and records the recycler position.
        originalRecyclerPosition = adapterPosition;
        return true;
    }

    /**
     * Item被选中时回调，可拖拽时隐藏该Item
     *
     * @param view            被选择的Item的View
     * @param adapterPosition Item原始的数据位置
     * @return false当前Item不能选中
     */
    public boolean onItemSelected(View view, int adapterPosition) {
        // isItemCanDrag always returns true, so both the stored view and the passed view are
        // always hidden and the call returns true; dragItemData must already be set.
        if (isItemCanDrag(dragItemData)) {
            originalItemPosition = adapterPosition;
            dragItemData.setVisibility(View.INVISIBLE);
            view.setVisibility(View.INVISIBLE);
        }
        return isItemCanDrag(dragItemData);
    }

    /**
     * 拖拽的过程中该Item是否可以移动
     *
     * @param localItemData        当被选择时，当前的item数据
     */
    private boolean isItemCanMove(Object localItemData) {
        return true;
    }

    /**
     * 当拖拽时，该Item位置改变时回调
     *
     * @return true交换了位置，false不能交换
     */
    public boolean onItemChanged(RecyclerView recyclerView, int originalItemPosition, int position, int originalRecyclerPosition) {
        // The default refuses the swap; a subclass overrides this to move the data.
        return false;
    }

    /**
     * 当拖拽到指定位置松开手指时，该位置是否能够插入
     *
     * @param fromItemData         当被选择时，当前本地的Item数据
     * @return true表示该位置可以插入，false表示不能插入
     */
    private boolean isItemCanChangeRecycler(Object fromItemData) {
        return true;
    }

    /**
     * 当拖拽到指定ItemView上时，数据改变了回调，例如当拖拽到一个别的RecyclerView上时，你可以修改数据源或者Item数据
     * 返回true，则交换了RecyclerView之间的数据
     * 返回false，则没有改变数据，例如一个ItemView没有移动到一个RecyclerView之上
     */
    public boolean onRecyclerChanged(RecyclerView fromRecyclerView, RecyclerView toRecyclerView, int fromItemPosition, int toItemPosition, int fromRecyclerPosition, int toRecyclerPosition) {
        return false;
    }

    /**
     * 当拖拽到指定ItemView的一个RecyclerView上时，插入到数据源用的index
     * 效果:插入数据源
     */
    public int onItemChangedPosition(RecyclerView recyclerView, int originalItemPosition, int position, int originalRecyclerPosition) {
        // The default inserts at the position unchanged.
        return position;
    }

    /**
     * 返回插入后该Item的数据位置下标
     */
    public int onRecyclerChangedItemPosition(RecyclerView fromRecyclerView, RecyclerView toRecyclerView, int fromItemPosition, int toItemPosition, int fromRecyclerPosition, int toRecyclerPosition) {
        return toItemPosition;
    }

    /**
     * 返回插入的RecyclerView位置
     */
    public int onRecyclerChangedRecyclerPosition(RecyclerView fromRecyclerView, RecyclerView toRecyclerView, int fromItemPosition, int toItemPosition, int fromRecyclerPosition, int toRecyclerPosition) {
        return toRecyclerPosition;
    }

    /**
     * 拖拽结束时，把拖拽的View以动画移动到目标位置，并在途中把数据插入列表
     *
     * @param recyclerView    目标RecyclerView
     * @param adapterPosition 该Item的数据位置下标
     * @param position        插入的位置
     * @param oldX            拖拽View当前的x坐标
     * @param oldY            拖拽View当前的y坐标
     * @param bgView          正在拖拽的View
     */
    public void onDragFinish(final RecyclerView recyclerView, int adapterPosition, int position,
                             float oldX, float oldY, final View bgView) {
        // Kept in fields because TranslateEvaluator reads the recycler, its screen location and
        // the target position on every frame; setting canInsert allows exactly one insertion per
        // drop.
        mRecyclerView = recyclerView;
        recyclerViewLocation = getLocation(recyclerView);
        this.position = position;
        canInsert = true;

        // The target child must be laid out and must be a PolygonView; its screen location is
        // where the animation ends.
        PolygonView polygonView = (PolygonView)recyclerView.getLayoutManager().findViewByPosition(position);
        int[] endLocation = getLocation(polygonView);
        // Both start and end values are bgView. The evaluator uses them only to get the view, and
        // moves it itself from the old coordinates to the end coordinates over 500 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new TranslateEvaluator(oldX, oldY, endLocation[0], endLocation[1]), bgView, bgView);
        valueAnimator.setDuration(500);
        valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Shows the hidden original item again and removes the floating view from its
                // window, which ends the drag.
                dragItemData.setVisibility(View.VISIBLE);
                WindowManager windowManager = (WindowManager) bgView.getContext().getSystemService(Context.WINDOW_SERVICE);
                if (null != windowManager) {
                    windowManager.removeView(bgView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    private int[] recyclerViewLocation;
    class TranslateEvaluator implements TypeEvaluator {
        float oldX;
        float oldY;
        float newX;
        float newY;
        WindowManager wm;

        public TranslateEvaluator(float oldX, float oldY, float newX, float newY) {
            this.oldX = oldX;
            this.oldY = oldY;
            this.newX = newX;
            this.newY = newY;

        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            PolygonView view = (PolygonView) startValue;
            // Linear interpolation: oldX 100, newX 300 and fraction 0.25 give 150.
            float translateX = oldX + (newX - oldX) * fraction;
            float translateY = oldY + (newY - oldY) * fraction;

            // The dragged view must carry WindowManager.LayoutParams; its x and y are set here and
            // its y is checked against the RecyclerView's screen y below.
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
            layoutParams.x = (int) translateX;
            layoutParams.y = (int) translateY;
            // 拖拽的View首次进入RecyclerView区域时插入数据
            if (layoutParams.y + layoutParams.height > recyclerViewLocation[1] && canInsert) {
                canInsert = false;
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                adapterPolygon = (AdapterPolygon) mRecyclerView.getAdapter();
                // The entry is added to the data list before the notify calls, so the adapter
                // finds it when it binds that position.
                adapterPolygon.getPathWrapperArrayList().add(position, view.getPathWrapper());
                // When the target is the first visible item, scrolling to it keeps the inserted
                // item in view.
                if (position == firstPosition) {
                    mRecyclerView.scrollToPosition(position);
                }
                adapterPolygon.notifyItemInserted(position);
                // Rebinds the inserted item and passes the new list size as the payload.
                adapterPolygon.notifyItemChanged(position, adapterPolygon.getPathWrapperArrayList().size());
            }

            // Looked up once and cached for later frames.
            if (wm == null) {
                wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            }
            if (null != wm) {
                wm.updateViewLayout(view, layoutParams);
            }
            return view;
        }
    }

    public void setItemViewHolder(AdapterPolygon.PolygonHolder itemViewHolder) {
        // The item data must implement ItemData, or an IllegalArgumentException is thrown; it is
        // then cast to View, so it must also be a View.
        Object localItemData = itemViewHolder.getItemData();
        if (localItemData instanceof ItemData) {
            dragItemData = (View) localItemData;
        } else {
            throw new IllegalArgumentException("数据源必须实现ItemData接口");
        }
    }

    private ItemDrag getItemDrag(Object localItemData) {
        // Returns null unless the data implements ItemDrag.
        if (localItemData instanceof ItemDrag) {
            return (ItemDrag) localItemData;
        }
        return null;
    }

    /**
     * 按比例计算滑动距离，比例最大为1
     */
    protected int calcScrollDistance(float rate, int maxScrollDistance) {
        // The rate is capped at 1 but has no lower limit: rate 0.5 with max 15 gives 7, and rate 2
        // gives 15.
        return (int) ((rate > 1 ? 1 : rate) * maxScrollDistance);
    }

    /**
     * 计算水平方向的自动滑动距离
     */
    public int calcHorizontalScrollDistance(View view, int x, int y) {
        int scrollDirect;
        // Example at scale 1 with width 1080 and limit 100: x 40 gives rate 0.6 and -9, x 1030
        // gives rate 0.5 and 7, and x 500 gives 0; y is not used.
        if ((scrollDirect = calcScrollHorizontalDirect(x, view.getWidth())) < 0) {
            return -calcScrollDistance((getHorizontalLimit() - x) / getHorizontalLimit(), getHorizontalScrollMaxSpeed());
        } else if (scrollDirect > 0) {
            return calcScrollDistance(((x - view.getWidth() + getHorizontalLimit()) / getHorizontalLimit()), getHorizontalScrollMaxSpeed());
        } else {
            return 0;
        }
    }

    /**
     * 计算垂直方向的自动滑动距离
     */
    public int calcVerticalScrollDistance(View view, int x, int y) {
        int scrollDirect;
        // Example at scale 1 with height 1920 and limit 200: y 50 gives rate 0.75 and -7, and y
        // 1820 gives rate 0.5 and 5; x is not used.
        if ((scrollDirect = calcScrollVerticalDirect(y, view.getHeight())) < 0) {
            return -calcScrollDistance((getVerticalLimit() - y) / getVerticalLimit(), getVerticalScrollMaxSpeed());
        } else if (scrollDirect > 0) {
            return calcScrollDistance(((y - view.getHeight() + getVerticalLimit()) / getVerticalLimit()), getVerticalScrollMaxSpeed());
        } else {
            return 0;
        }
    }

    protected int calcScrollHorizontalDirect(int x, int width) {
        // Returns -1 within the limit of the start edge, 1 within the limit of the far edge, and 0
        // in between; when the view is narrower than twice the limit, the start-edge check wins.
        if (x < getHorizontalLimit()) {
            return -1;
        } else if (x > (width - getHorizontalLimit())) {
            return 1;
        } else {
            return 0;
        }
    }

    protected int calcScrollVerticalDirect(int y, int height) {
        if (y < getVerticalLimit()) {
            return -1;
        } else if (y > (height - getVerticalLimit())) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Fixed at 0.5 unless a subclass overrides it.
     */
    public float getMoveLimit() {
        return 0.5f;
    }


    /**
     * Returns 1, so the speeds and limits above keep their base values unless a subclass overrides
     * this.
     */
    public float getScale() {
        return 1f;
    }

}
