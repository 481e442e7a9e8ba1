/*
 * Shows one virtual-layout row that holds a four-column nested grid of apps over a background
 * whose icons move on endless animations. The outer adapter reports a single item, and its
 * holder's RecyclerView is bound to one MainGridAdapter built once from the same app list.
 * notifyDataChanged refreshes the inner grid first and this row after it. A click on the row opens
 * a fixed light app, adding its database record first if none exists, while the caller's listener
 * is passed on to the inner grid's items. The icon paths come from the two evaluators at the end
 * of the file.
 */
package com.solvodor.portal.view.adapter.PackingOfMainGrid;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.BaseApp;
import com.solvodor.common.models.LightApp;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.hybrid.HybridActivityJumpUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.view.adapter.MainGridAdapter;
import com.solvodor.portal.view.base.BaseHolder;
import com.solvodor.portal.view.base.BaseVirtualLayoutAdapter;
import com.solvodor.portal.view.base.ItemClickListener;
import com.solvodor.portal.view.base.ItemLongClickListener;

import java.util.List;

public class PackingOfMainGridAdapter extends BaseVirtualLayoutAdapter<PackingOfMainGridAdapter.ViewHolder> {

    private Context mContext;
    private LayoutHelper mLayoutHelper;
    /**
     * Holds the most recently inflated row view; each onCreateViewHolder call overwrites it.
     */
    private View mView;

    /**
     * Shared by reference with the inner grid adapter, so edits to this list show there after a
     * refresh; here it only gates binding through its null check.
     */
    private List<BaseApp> mData;
    /**
     * Built once in the constructor and reused by every bind, so all holders show the same inner
     * adapter.
     */
    private MainGridAdapter adapter;

    public PackingOfMainGridAdapter(Context mContext, LayoutHelper mLayoutHelper, List<BaseApp> mData, VirtualLayoutManager.LayoutParams layoutParams) {
        this.mContext = mContext;
        this.mLayoutHelper = mLayoutHelper;
        this.mData = mData;
        // The inner adapter gets the same helper, list and layout params; creating it here lets
        // setOnItemClickListener forward to it at any time.
        adapter = new MainGridAdapter(mContext,mLayoutHelper,mData,layoutParams);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public PackingOfMainGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_packing_of_main_grid, parent, false);

        // The listeners are captured when the holder is built, so setOnItemClickListener must run
        // before holders are created for the row click to reach them.
        return new PackingOfMainGridAdapter.ViewHolder(mContext, mView, mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(PackingOfMainGridAdapter.ViewHolder holder, int position) {
        // With a null list the nested grid gets no manager or adapter, so it shows nothing.
        if (mData != null) {
            // Each bind replaces any earlier manager with a new four-column grid; with 8 apps that
            // makes two rows of four.
            holder.rv.setLayoutManager(new GridLayoutManager(mContext, 4));
            holder.rv.setAdapter(adapter);
        }

    }

    @Override
    public int getItemCount() {
        // The whole grid lives in one row, so the outer list has one item whatever the app count.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses this instance's hash code as the view type, so holders are typed per adapter
        // instance rather than by a shared constant.
        return hashCode();
    }

    //=================刷新数据================

    public void notifyDataChanged(Activity activity) {
        synchronized (this) {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, normally the main thread; the grid refreshes after 200 ms and
            // the row after 300 ms.
            new Handler().postDelayed(() -> adapter.notifyDataSetChanged(), 200);
            new Handler().postDelayed(this::notifyDataSetChanged, 300);
        }
    }

    @Override
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        // The row's own click ignores the given listener and opens a fixed light app; the given
        // listener goes only to the inner grid's items.
        mItemClickListener = (view, position) -> {
        String light = "lightAppIdForSystemMap";
        light = CommonUtils.getLight(light);
        // A record is inserted only when none exists for this id, so an existing entry keeps its
        // version; a new one gets version 0.01 and the name shown.
        if(DBManager.getInstance().searchLightAppById(light)==null){
            LightApp lightApp = new LightApp();
            lightApp.setLight_app_id(light);
            lightApp.setZip_version("0.01");
            lightApp.setLight_app_name("系统地图");
            DBManager.getInstance().insertOrUpdateLightApp(lightApp);
        }
        // A failure to open the page is logged and swallowed, so the click never throws.
        try{
            HybridActivityJumpUtils.startActivity(mContext,light,"");
        }catch (Exception e){
            NTLog.e("IVAActivity", e.getMessage(), e);
        }
        };
        if(adapter!=null){
            adapter.setOnItemClickListener(itemClickListener);
        }
    }

    //=================控件的定义====================
    public static class ViewHolder extends BaseHolder {
        private final Context mContext;
        RecyclerView rv;
        ImageView ivBackground;

        protected ItemClickListener mItemClickListener;
        protected ItemLongClickListener mItemLongClickListener;

        public ViewHolder(Context context, View itemView, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener) {
            super(itemView, itemClickListener, itemLongClickListener);
            // Must come before the dip2px calls below, which read the display density from this
            // context.
            mContext = context;
            rv = itemView.findViewById(R.id.gv_main);
            ivBackground = itemView.findViewById(R.id.bg);

            View ivComputer = itemView.findViewById(R.id.iv_computer);
            View ivServer = itemView.findViewById(R.id.iv_server);
            View ivPhone = itemView.findViewById(R.id.iv_phone);
            View ivCloud = itemView.findViewById(R.id.iv_cloud);
            View ivSys = itemView.findViewById(R.id.iv_sys);
            View ivEnter = itemView.findViewById(R.id.iv_enter);

            // Both floating icons start at this x; at density 2.0 it is 300 * 2 + 0.5 = 600.5,
            // truncated to 600 px.
            int widthPx = dip2px(300);

            PointF vPointStart1 = new PointF(widthPx, dip2px(195));
            PointF vPointMiddle1 = new PointF(dip2px(15), dip2px(116));
            PointF vPointEnd1 = new PointF(dip2px(660), dip2px(-90));
            ValueAnimator animator1 = getSysmapAnimator(ivCloud, vPointStart1, vPointMiddle1, vPointEnd1, 0);
            animator1.start();

            PointF vPointStart2 = new PointF(widthPx, dip2px(180));
            PointF vPointMiddle2 = new PointF(dip2px(15), dip2px(100));
            PointF vPointEnd2 = new PointF(dip2px(660), dip2px(-120));
            // This icon starts 500 ms after the cloud, so the two are offset along their similar
            // paths.
            ValueAnimator animator2 = getSysmapAnimator(ivSys, vPointStart2, vPointMiddle2, vPointEnd2, 500);
            animator2.start();

            // These three icons bob 5 dp in place: the computer and phone rise from 142 to 137 and
            // 98 to 93 dp, the server sinks from 22 to 27 dp.
            PointF vPointStart3 = new PointF(dip2px(-6), dip2px(142));
            PointF vPointEnd3 = new PointF(dip2px(-6), dip2px(137));
            ValueAnimator animator3 = getSysmapAnimatorLite(ivComputer, vPointStart3, vPointEnd3);
            animator3.start();

            PointF vPointStart4 = new PointF(dip2px(305), dip2px(98));
            PointF vPointEnd4 = new PointF(dip2px(305), dip2px(93));
            ValueAnimator animator4 = getSysmapAnimatorLite(ivPhone, vPointStart4, vPointEnd4);
            animator4.start();

            PointF vPointStart5 = new PointF(dip2px(112), dip2px(22));
            PointF vPointEnd5 = new PointF(dip2px(112), dip2px(27));
            ValueAnimator animator5 = getSysmapAnimatorLite(ivServer, vPointStart5, vPointEnd5);
            animator5.start();

            ValueAnimator animator6 = getSysmapAnimatorEnter(ivEnter);
            animator6.start();

            // Gathered so the attach listener can act on all six together.
            final ValueAnimator[] animators = {animator1, animator2, animator3, animator4, animator5, animator6};
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    for (ValueAnimator a : animators) {
                        // They already started in the constructor, so the check skips ones still
                        // running; after a detach cancel they are stopped and restart from their
                        // beginning.
                        if (!a.isStarted()) {
                            a.start();
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    for (ValueAnimator a : animators) {
                        // Stops update callbacks to an offscreen view, since each animator repeats
                        // without end.
                        a.cancel();
                    }
                }
            });

        }

        /**
         * The animators start in the holder's constructor and repeat forever. They are cancelled
         * when the holder's view leaves the window and started again when it returns.
         */
        private ValueAnimator getSysmapAnimator(final View view, PointF vPointStart, PointF vPointMiddle, PointF vPointEnd, long startDelay) {
            // The ends go both to the evaluator and into the animated range; evaluate reads the
            // ends from the range values and only the middle from its own field.
            ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(vPointStart, vPointMiddle, vPointEnd), vPointStart, vPointEnd);
            animator.setDuration(4500);
            // A ValueAnimator sets no properties itself, so this listener moves the view to each
            // computed point in absolute pixels.
            animator.addUpdateListener(animation -> {
                PointF pointF = (PointF) animation.getAnimatedValue();
                view.setX(pointF.x);
                view.setY(pointF.y);
            });
            animator.setTarget(view);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // Each 4500 ms pass jumps back to the start point and runs again.
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setStartDelay(startDelay);
            return animator;
        }

        /**
         * 创建在 view 上移动的动画
         *
         * @param view        执行动画的控件
         * @param vPointStart 起始点
         * @param vPointEnd   结束点
         */
        private ValueAnimator getSysmapAnimatorLite(final View view, PointF vPointStart, PointF vPointEnd) {
            ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluatorLite(vPointStart, vPointEnd), vPointStart, vPointEnd);
            animator.setDuration(750);
            animator.addUpdateListener(animation -> {
                PointF pointF = (PointF) animation.getAnimatedValue();
                view.setX(pointF.x);
                view.setY(pointF.y);
            });
            animator.setTarget(view);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // Each 750 ms pass runs back the way it came, so the icon returns smoothly instead of
            // jumping to the start.
            animator.setRepeatMode(ValueAnimator.REVERSE);
            return animator;
        }

        /**
         * 创建在 view 上连续缩放的动画
         *
         * @param view 执行动画的控件
         * @return 连续缩放的动画
         */
        private ValueAnimator getSysmapAnimatorEnter(final View view) {

            // The scale runs between 100% and 115% of the view's size.
            ValueAnimator animator = ObjectAnimator.ofFloat(1f, 1.15f);
            animator.addUpdateListener(animation -> {
                animation.setDuration(1000);
                animation.setRepeatCount(-1);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                if (animation.getAnimatedValue() instanceof Float) {
                    if (view != null) {
                        // Both axes take the same value, so the view grows evenly about its pivot.
                        view.setScaleX((Float) animation.getAnimatedValue());
                        view.setScaleY((Float) animation.getAnimatedValue());
                    }
                }
            });
            return animator;
        }

        public int dip2px(float dpValue) {
            final float scale = mContext.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to nearest: 15 dp at density 1.5 gives 22.5 +
            // 0.5 = 23 px.
            return (int) (dpValue * scale + 0.5f);
        }
    }

    /**
     * 贝塞尔曲线
     * 根据三个点的坐标，依照函数绘制曲线
     * <p>
     * 画图需要两块，一是起始点和终点，二是控制点
     */
    public static class BezierEvaluator implements TypeEvaluator<PointF> {

        /**
         * evaluate reads only pointMiddle from these fields; the ends come from the values the
         * animator passes in.
         */
        PointF pointStart, pointEnd, pointMiddle;

        public BezierEvaluator(PointF pointStart, PointF pointMiddle, PointF pointEnd) {
            this.pointStart = pointStart;
            this.pointMiddle = pointMiddle;
            this.pointEnd = pointEnd;
        }

        @Override
        public PointF evaluate(float fraction, PointF startValue,
                               PointF endValue) {
            float f = 1f - fraction;
            // 计算贝塞尔曲线点的坐标
            PointF point = new PointF();
            // At fraction 0 this yields startValue and at 1 endValue; at 0.5 the weights are 0.25,
            // 0.5 and 0.125, so x values 300, 15 and 660 dp give 75 + 7.5 + 82.5 = 165 dp.
            point.x = f * f * startValue.x + 2 * f * fraction * pointMiddle.x + fraction * fraction * fraction * endValue.x;
            point.y = f * f * startValue.y + 2 * f * fraction * pointMiddle.y + fraction * fraction * fraction * endValue.y;
            return point;
        }
    }

    /**
     * Moves a point along the straight line between two ends.
     */
    public static class BezierEvaluatorLite implements TypeEvaluator<PointF> {

        PointF pointStart, pointEnd;

        public BezierEvaluatorLite(PointF pointStart, PointF pointEnd) {
            this.pointStart = pointStart;
            this.pointEnd = pointEnd;
        }

        @Override
        public PointF evaluate(float fraction, PointF startValue,
                               PointF endValue) {
            float f = 1f - fraction;
            // 计算贝塞尔曲线点的坐标
            PointF point = new PointF();
            // Linear blend: fraction 0.4 from y 142 to 137 dp gives 0.6 * 142 + 0.4 * 137 = 140
            // dp.
            point.x = f * startValue.x + fraction * endValue.x;
            point.y = f * startValue.y + fraction * endValue.y;
            return point;
        }
    }
}
