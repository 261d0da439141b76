/*
 * Lets the user drag a polygon item out of a RecyclerView as a floating window, then flies it
 * back. The host passes every touch event to onTouch, which records the raw finger position.
 * startDrag must follow such a call, because it hides the item and opens the floating window at
 * that position. While dragging, each move repositions the window, and once the window rises above
 * the list's middle the item's data is removed. Lifting the finger hands the window position to
 * the IDragFinishListener. onDragFinish then animates the window back, re-inserts a removed item
 * at 60% progress, and at the end shows the item and closes the window.
 */
package com.obtetro.helper;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetro.Utils.CommonUtils;
import com.obtetro.adapter.AdapterPolygon;
import com.obtetro.appInterface.IDragFinishListener;
import com.obtetro.view.PolygonDragView;
import com.obtetro.view.PolygonView;

/**
 * Subclasses must fill the list, adapter and layout manager fields through initRecyclerViewField
 * before any drag, since every list operation below dereferences them.
 */
public abstract class FloatViewDragHelper {
    //temFloatView 飞回 recyclerView 的动画进度达到该值时 把 item 重新插入 recyclerView
    private static final float TRANSLATION_PERCENT = 0.6f;

    protected RecyclerView dragRecyclerView;
    protected AdapterPolygon adapterPolygon;

    protected LinearLayoutManager dragRecyclerViewLayoutManager;

    //touch event 的坐标
    private float lastTouchRawY;
    private float lastTouchRawX;

    //是否是第一次insert
    private boolean isFirstInsert;

    //是否是第一次remove
    private boolean isFirstRemove;

    //item 的height
    private int itemViewHeight;

    //拖拽的 itemView已从RecyclerView的数据结构中移除了
    private boolean isItemRemove;

    //记录拖拽的itemView
    private View dragItemView;

    //记录拖拽的View的index
    private int itemPosition;

    //temFloatView的参数
    private WindowManager manager;
    private WindowManager.LayoutParams params;

    //当前正在touch操作的view 如果非null表示本次touch操作出发了itemDrag
    private PolygonDragView currTouchedView;

    //判断本次触摸动作是否要本类处理
    private boolean isDrag;

    private int[] location;

    private IDragFinishListener mIDragFinishListener;

    private int[] dragViewLocation;//拖拽的View的坐标信息
    /**
     * Measured on first use and never refreshed, so the removal threshold keeps the list's first
     * measured screen position.
     */
    private int[] dragRecyclerViewLocation;

    /**
     * Gap in pixels between the finger and the window's bottom edge, so the dragged shape stays
     * visible above the finger.
     */
    private int yOffset = CommonUtils.dip2px(50);

    /**
     * 主功能方法 应该放在 父Activity的 onTouchEvent中调用
     * 来控制是否要本类执行操作 如果要则收集触摸点的位置信息 以便动画相切于touch的点
     *
     * @return 本次触摸动作是否要本类处理 为了不间接影响clickEvent 或者childView的touch事件  ,return false表示本类不关心此事件 交由父activity处理
     */
    public boolean onTouch(MotionEvent event) {
        // Recorded even when no drag is active, because startDrag places the new window at the
        // last recorded position.
        lastTouchRawX = event.getRawX();
        lastTouchRawY = event.getRawY();

        if (isDrag) {
            //更新 drag View的位置
            updateView(lastTouchRawX, lastTouchRawY);
        } else {
            // With no drag active, returning false leaves the event to the caller's own handling.
            return false;
        }

        //如果已手指抬起 事件中断 执行stop逻辑
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL
                || event.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
            // ACTION_OUTSIDE reaches here because the window is created with
            // FLAG_WATCH_OUTSIDE_TOUCH.
            stopDrag();
        }
        return true;
    }

    private void stopDrag() {
        if (isDrag) {
            // Reports the window's top-left corner, not the finger position; onDragFinish starts
            // its flight from these values.
            float x = params.x;
            float y = params.y;

            if (mIDragFinishListener != null) {
                mIDragFinishListener.onDragFinishListener(itemPosition, x, y, currTouchedView);
            }
        }

        // Cleared after notifying, so later events return false until the next startDrag.
        isDrag = false;
    }

    //动态衔接动画 两个动画一前一后执行
    public void onDragFinish(int itemPosition, float x, float y, View currTouchedView) {
        // Re-armed on each drop so the evaluator inserts the item at most once per animation.
        isFirstInsert = true;
        if (this.dragRecyclerViewLocation == null) {
            dragRecyclerViewLocation = getLocation(dragRecyclerView, new int[2]);
        }
        if (location == null) {
            location = new int[2];
        }
        dragRecyclerViewLayoutManager.findFirstVisibleItemPosition();
        // The target y is the list's current top edge. The target x is the item's original screen
        // x from startDrag, so startDrag must have run first.
        location = getLocation(dragRecyclerView, location);
        // The same view is both start and end value; the evaluator moves the window itself instead
        // of interpolating between objects.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new TranslateEvaluator(x,
                y, dragViewLocation[0], location[1]), currTouchedView, currTouchedView);
        valueAnimator.setDuration(500);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the item hidden in startDrag, then closes the window, which nulls
                // currTouchedView and so unblocks the next startDrag.
                dragItemView.setVisibility(View.VISIBLE);
                removeView();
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


    public void startDrag(AdapterPolygon.PolygonHolder viewHolder, Matrix rotateMatrix) {
        if (currTouchedView != null) {//如果上一次拖动动画没有完全结束
            return;
        }
        PolygonView itemView = viewHolder.getPolygonView();
        // Index used later both for removing the item's data and for re-inserting it.
        itemPosition = viewHolder.getAdapterPosition();
        isItemRemove = false;

        dragItemView = itemView;
        // Only hidden here. The list data changes only once updateView sees the removal threshold
        // crossed, or an accepted drop calls removeDragItem.
        itemView.setVisibility(View.GONE);

        isDrag = true;
        isFirstRemove = true;
        dragViewLocation = new int[2];

        itemView.getLocationOnScreen(dragViewLocation);//获取拖拽View的位置信息

        // Uses the coordinates from the most recent onTouch, so that call must come before this
        // one.
        createView(itemView, lastTouchRawX, lastTouchRawY, 1.0f, rotateMatrix);
        onDrawFloatView(currTouchedView);

        if (mIDragFinishListener != null) {
            mIDragFinishListener.onDragStart(currTouchedView);
        }
    }

    private void removeItem(int itemPosition) {
        adapterPolygon.getPathWrapperArrayList().remove(itemPosition);
        adapterPolygon.notifyItemRemoved(itemPosition);
        // The full-range change makes every remaining holder rebind, so bound positions match
        // after the shift.
        adapterPolygon.notifyItemRangeChanged(0, adapterPolygon.getPathWrapperArrayList().size());
    }

    /**
     * 创建一个浮动窗口
     */
    public void createView(PolygonView sourceView, float x, float y, float scale, Matrix rotateMatrix) {
        currTouchedView = createFloatView(sourceView, rotateMatrix);
        manager = (WindowManager) currTouchedView.getContext().getSystemService(Context.WINDOW_SERVICE);
        params = initParams(currTouchedView);
        // Replaces the token initParams copied from the still unattached float view with the
        // on-screen source view's token, which a TYPE_APPLICATION window needs.
        params.token = sourceView.getWindowToken();

        /* x和y分别会放到view的left和top的位置(重力为LEFT&TOP)
         * */
        params.x = Math.round(x - (currTouchedView.getRectWidth() / 2f));
        // Centres the window on the finger horizontally and puts its bottom yOffset above the
        // finger. With touch (300, 800), a 100x120 rect and yOffset 150, the window sits at (250,
        // 530).
        params.y = Math.round(y - currTouchedView.getRectHeight() - yOffset);

        manager.addView(currTouchedView, params);
    }

    /**
     * @return 根据View的属性 生成LayoutParams
     */
    private WindowManager.LayoutParams initParams(PolygonDragView floatView) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.token = floatView.getWindowToken();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        params.format = PixelFormat.TRANSLUCENT;

        // NOT_TOUCH_MODAL passes touches outside the window to the windows behind it, while
        // WATCH_OUTSIDE_TOUCH still reports them as ACTION_OUTSIDE.
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // The window matches the polygon's bounding rect, rounded to whole pixels.
        params.width = Math.round(floatView.getRectWidth());
        params.height = Math.round(floatView.getRectHeight());
        return params;
    }

    /**
     * 为了方便复写 呈现可以自己扩展的一个概念. 创建一个用于飘浮的View.
     */
    protected PolygonDragView createFloatView(PolygonView sourceView, Matrix rotateMatrix) {
        PolygonDragView polygonDragView = new PolygonDragView(sourceView.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        polygonDragView.setLayoutParams(layoutParams);
        // The float view shares the source item's path wrapper, which the return evaluator puts
        // back into the list.
        polygonDragView.setPathWrapper(sourceView.getPathWrapper());
        polygonDragView.initPaintAndPath(rotateMatrix);
        return polygonDragView;
    }

    /**
     * 更新窗口位置
     */
    private void updateView(float x, float y) {
        if (currTouchedView != null) {
            params.x = Math.round(x - (currTouchedView.getRectWidth() / 2f));
            params.y = Math.round(y - currTouchedView.getRectHeight() - yOffset);
            manager.updateViewLayout(currTouchedView, params);

            if (this.dragRecyclerViewLocation == null) {
                this.dragRecyclerViewLocation = getLocation(dragRecyclerView, new int[2]);
            }
            // Removal fires once the window's bottom edge rises above the list's vertical middle.
            // With the list top at 1000 and height 400, a bottom edge at 1170 is above 1200 and
            // triggers it.
            if (params.y + params.height < this.dragRecyclerViewLocation[1] + (this.dragRecyclerView.getHeight() / 2)) {
                // isFirstRemove limits removal to once per drag; isItemRemove tells the return
                // animation to put the item back.
                if (isFirstRemove) {
                    isItemRemove = true;
                    isFirstRemove = false;
                    removeItem(itemPosition);
                }
            }
        }
    }

    // An accepted drop takes the item out of the list, unless the drag already did.
    public void removeDragItem() {
        // Shares isFirstRemove with updateView so the item is removed at most once; it does not
        // set isItemRemove, so this removal alone is not undone by the return animation.
        if (isFirstRemove) {
            isFirstRemove = false;
            removeItem(itemPosition);
        }
    }

    private int[] getLocation(View view, int[] location) {
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * 移除窗口
     */
    public void removeView() {
        // Does nothing when no window is open; clearing currTouchedView is what lets startDrag
        // accept a new drag.
        if (currTouchedView != null && manager != null) {
            manager.removeView(currTouchedView);
            currTouchedView = null;
        }
    }

    /**
     * 用新的NewView刷新 已经被展示在temFloatView的 oldView
     */
    public void updateView(View newView, WindowManager.LayoutParams params) {
        // Needs createView to have run first, since manager is only assigned there.
        manager.updateViewLayout(newView, params);
    }

    public void setIDragFinishListener(IDragFinishListener iDragFinishListener) {
        mIDragFinishListener = iDragFinishListener;
    }

    public View getCurrTouchedView() {
        return currTouchedView;
    }

    //初始化和recyclerView相关的 一些成员变量
    public abstract void initRecyclerViewField(RecyclerView dragRecyclerView,
                                               RecyclerView.Adapter adapter, LinearLayoutManager mLayoutManager);

    //漂浮View的附加绘制 默认不做处理
    private void onDrawFloatView(View floatView) {

    }

    //完成 temFloatView 飞回 recyclerView 的位移 并在进度达到 TRANSLATION_PERCENT 时把 item 插回 recyclerView
    class TranslateEvaluator implements TypeEvaluator {
        float oldX;
        float oldY;
        float newX;
        float newY;

        public TranslateEvaluator(float oldX, float oldY, float newX, float newY) {
            this.oldX = oldX;
            this.oldY = oldY;
            this.newX = newX;
            this.newY = newY;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            //fraction 取值范围为 0.0({@Code oldX,oldY}) -》1.0 ({@Code newX,newY})
            PolygonDragView temFloatView = (PolygonDragView) startValue;
            // Linear interpolation: from oldX 250 to newX 50, fraction 0.5 gives 150. The cast
            // below truncates to whole pixels.
            float x = oldX + (newX - oldX) * fraction;
            float y = oldY + (newY - oldY) * fraction;

            params.x = (int) x;
            params.y = (int) y;

            // Fires on the first frame with fraction at least 0.6, and only if the drag actually
            // removed the item.
            if (!(fraction < TRANSLATION_PERCENT) && isFirstInsert && isItemRemove) {
                isFirstInsert = false;
                int firstVisibleItemPosition = dragRecyclerViewLayoutManager.findFirstVisibleItemPosition();
                adapterPolygon.getPathWrapperArrayList().add(itemPosition, temFloatView.getPathWrapper());
                // When the item goes back at the first visible position, scrolling there brings it
                // into view.
                if (itemPosition == firstVisibleItemPosition) {
                    dragRecyclerView.scrollToPosition(itemPosition);
                }
                adapterPolygon.notifyItemInserted(itemPosition);
                adapterPolygon.notifyItemRangeChanged(firstVisibleItemPosition, adapterPolygon.getPathWrapperArrayList().size());
            }
            manager.updateViewLayout(temFloatView, params);
            return temFloatView;
        }
    }
}
