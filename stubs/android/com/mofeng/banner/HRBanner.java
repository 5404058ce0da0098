// Stand-in for HRBanner (com.mofeng.banner), a carousel view that no package registry serves: it
// shows its adapter's items one at a time, an image with a caption below, moves on to the next
// item every few seconds and reports a tap on the item shown.
package com.mofeng.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class HRBanner extends FrameLayout {

    private static final long INTERVAL = 3000;

    private final ImageView imageView;
    private final TextView tipsView;
    private HRBannerAdapter<?> adapter;
    private OnBannerItemClickListener listener;
    private int position;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show(position + 1);
            postDelayed(this, INTERVAL);
        }
    };

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    public HRBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tipsView = new TextView(context);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setBackgroundColor(0x99000000);
        tipsView.setPadding(16, 8, 16, 8);
        addView(tipsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && adapter != null && adapter.getCount() > 0) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    public void setBannerAdapter(HRBannerAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /**
     * Shows the first item again and restarts the timer.
     */
    public void notifyDataHasChanged() {
        removeCallbacks(next);
        show(0);
        if (adapter.getCount() > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    private void show(int index) {
        if (adapter.getCount() == 0) {
            return;
        }
        position = index % adapter.getCount();
        adapter.bind(position, imageView, tipsView);
    }
}
