// Stand-in for HRBannerAdapter (com.mofeng.banner), which no package registry serves: it holds the
// banner's items, and its subclass binds one item's image and caption.
package com.mofeng.banner;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public abstract class HRBannerAdapter<T> {

    private final List<T> list;

    public HRBannerAdapter(List<T> list) {
        this.list = list;
    }

    protected abstract void bindTips(TextView tipsView, T t);

    public abstract void bindImage(ImageView imageView, T t);

    int getCount() {
        return list.size();
    }

    void bind(int position, ImageView imageView, TextView tipsView) {
        bindImage(imageView, list.get(position));
        bindTips(tipsView, list.get(position));
    }
}
