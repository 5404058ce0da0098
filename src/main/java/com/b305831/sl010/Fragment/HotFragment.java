/*
 * Shows a pull-to-refresh list of six fixed names, each with a bundled logo, and opens
 * HotInfoActivity with the tapped name under the "name" key. No data is fetched: gethotFromServer
 * rebuilds the same six HotInfo items in hotList, which the adapter holds by reference, then calls
 * setAdapter to refresh the view. Every pull gesture repeats that rebuild and ends its indicator a
 * second later.
 */
package com.b305831.sl010.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.b305831.sl010.Activity.HotInfoActivity;
import com.b305831.sl010.Model.HotInfo;
import com.b305831.sl010.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

//热门
public class HotFragment extends Fragment {

    /**
     * The type is passed by the pull handlers, but gethotFromServer does not read it.
     */
    private static final int ListDataGetTypeRefresh = 2;
    private static final int ListDataGetTypeMore = 3;
    private static final int ListDataGetTypeLoad = 1;

    private Activity mActivity;
    private View rootView;

    private HotAdapter hotAdapter;
    private List<HotInfo> hotList;

    private PullToRefreshListView hotListView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the first inflated layout and returns it again on later view creations.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_hot, container, false);
        }

        // The cached view must leave its previous container before it can be attached again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        //重置VM策略
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
        {
            // From API level 24 an empty VM policy replaces the process-wide one, leaving no VM
            // checks active.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        mActivity = getActivity();
        init();
    }

    /**
     * Creates hotList before setAdapter, since the first setAdapter call passes that list object
     * to the adapter.
     */
    private void init()
    {
        hotListView = (PullToRefreshListView) rootView.findViewById(R.id.hot_listview);

        hotList = new ArrayList<HotInfo>();

        setAdapter();

        gethotFromServer(ListDataGetTypeLoad);
    }

    public void gethotFromServer(final int type)
    {
        // Clears and refills in place so the adapter, which holds this list, sees the change;
        // repeated calls always end with the same six items.
        hotList.clear();
        HotInfo model1 = new HotInfo();
        model1.setName("英超");
        hotList.add(model1);
        HotInfo model2 = new HotInfo();
        model2.setName("西甲");
        hotList.add(model2);
        HotInfo model3 = new HotInfo();
        model3.setName("德甲");
        hotList.add(model3);
        HotInfo model4 = new HotInfo();
        model4.setName("意甲");
        hotList.add(model4);
        HotInfo model5 = new HotInfo();
        model5.setName("法甲");
        hotList.add(model5);
        HotInfo model6 = new HotInfo();
        model6.setName("中超");
        hotList.add(model6);
        setAdapter();
        // Ends a pull gesture's indicator, after the same delay as the other lists use offline.
        hotListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hotListView.onRefreshComplete();
            }
        }, 1000);
    }

    private void setAdapter()
    {
        // The first call creates and attaches the adapter; later ones only notify it. The refresh
        // listener is set again each time, and both directions rebuild the list.
        if (hotAdapter == null)
        {
            hotAdapter = new HotAdapter(hotList);
            hotListView.setAdapter(hotAdapter);
        }
        else
        {
            hotAdapter.notifyDataSetChanged();
        }
        hotListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                gethotFromServer(ListDataGetTypeRefresh);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                gethotFromServer(ListDataGetTypeMore);
            }
        });
    }

    private class HotAdapter extends BaseAdapter
    {
        private List<HotInfo> list;

        public HotAdapter(List<HotInfo> list)
        {
            // Null is replaced by an empty list so getCount works.
            this.list = (list == null ? new ArrayList<HotInfo>() : list);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public HotInfo getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and fills a holder for new rows; recycled rows reuse the holder from their
            // tag.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_hot_item, null);
                holder = new ViewHolder();
                holder.thumb_imageview = (ImageView) convertView.findViewById(R.id.hot_item_thumb_imageview);
                holder.title_textview = (TextView) convertView.findViewById(R.id.hot_item_name_textview);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            convertView.setTag(holder);

            convertView.setClickable(true);
            // Each bind sets a listener capturing this position, so the name sent matches the item
            // the row shows now.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, HotInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", getItem(position).getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // The logo depends only on position; the six cases cover the six items, and a position
            // beyond 5 would keep the recycled row's previous image.
            switch (position)
            {
                case 0:
                    holder.thumb_imageview.setImageResource(R.drawable.logo5);
                    break;
                case 1:
                    holder.thumb_imageview.setImageResource(R.drawable.logo2);
                    break;
                case 2:
                    holder.thumb_imageview.setImageResource(R.drawable.logo3);
                    break;
                case 3:
                    holder.thumb_imageview.setImageResource(R.drawable.logo1);
                    break;
                case 4:
                    holder.thumb_imageview.setImageResource(R.drawable.logo6);
                    break;
                case 5:
                    holder.thumb_imageview.setImageResource(R.drawable.logo4);
                    break;
            }

            holder.title_textview.setText(getItem(position).getName());

            return convertView;
        }

        /**
         * Holds the row's image and text views so they are looked up once per inflated row.
         */
        private class ViewHolder
        {
            private ImageView thumb_imageview;
            private TextView title_textview;
        }
    }
}
