/*
 * Shows a pull-to-refresh news list topped by a six-image banner. On first setup the list is
 * filled from a bundled asset file and then replaced by items fetched from a JSON web service;
 * both sources share the result.data layout and are parsed into HomeInfo objects. Items are
 * swapped into the single homeList in place, and setAdapter either attaches the adapter once or
 * tells it the data changed. Tapping a row opens RealActivity with that item's url.
 */
package com.b305831.sl010.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.b305831.sl010.Activity.RealActivity;
import com.b305831.sl010.Common.CommonUtil;
import com.b305831.sl010.Common.HRProgressDialog;
import com.b305831.sl010.HTTPRequest.HTTPRequest;
import com.b305831.sl010.Model.HomeInfo;
import com.b305831.sl010.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mofeng.banner.HRBanner;
import com.mofeng.banner.HRBannerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//新闻
public class HomeFragment extends Fragment {

    /**
     * Only ListDataGetTypeLoad changes behaviour, by showing a progress dialog; refresh and more
     * send the same request and replace the list.
     */
    private static final int ListDataGetTypeRefresh = 2;
    private static final int ListDataGetTypeMore = 3;
    private static final int ListDataGetTypeLoad = 1;

    private Activity mActivity;
    private View rootView;

    /**
     * Created by the first setAdapter call; it stores a reference to homeList, so homeList must be
     * changed in place, not reassigned, for updates to show.
     */
    private HomeAdapter homeAdapter;
    private List<HomeInfo> homeList;

    private PullToRefreshListView homeListView;
    private HRBanner banner;
    private List<String> bannerList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the first inflated layout so the list, header and loaded data survive view
        // re-creation.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }

        // A view can have only one parent; detaching it from the old container lets the framework
        // attach it anew.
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
        // The cached view keeps its list, adapter and banner, so it is set up only once.
        if (homeListView == null)
        {
            init();
        }
    }

    private void init()
    {
        homeListView = (PullToRefreshListView) rootView.findViewById(R.id.home_listview);

        // Must exist before setAdapter, which hands this same list object to the adapter.
        homeList = new ArrayList<HomeInfo>();

        setAdapter();

        // Inflated with no parent; the banner is a child inside it, so it has layout params that
        // can be resized below.
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.fragment_home_head,null);
        banner = (HRBanner) headerView.findViewById(R.id.home_head_banner);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Gives the banner a width-to-height ratio of 1.83: a 1080 px wide screen yields
        // (int)(1080 / 1.83) = 590 px.
        layoutParams.height = (int)(displayMetrics.widthPixels / 1.83);
        banner.setLayoutParams(layoutParams);

        bannerList = new ArrayList<>();
        // Builds the keys "1" to "6"; each key serves as the tip text and picks the matching
        // banner drawable.
        for (int i = 1; i < 7; i++)
        {
            bannerList.add(i+"");
        }

        HRBannerAdapter<String> ada = new HRBannerAdapter<String>(bannerList)
        {
            //设置标题
            @Override
            protected void bindTips(TextView tipsView, String str)
            {
               tipsView.setText(str);
            }

            //设置图片
            @Override
            public void bindImage(ImageView imageView, String str)
            {
                // A key outside "1" to "6" matches no case and leaves the image view unchanged.
                switch (str)
                {
                    case "1":
                        imageView.setImageResource(R.drawable.banner1);
                        break;
                    case "2":
                        imageView.setImageResource(R.drawable.banner2);
                        break;
                    case "3":
                        imageView.setImageResource(R.drawable.banner3);
                        break;
                    case "4":
                        imageView.setImageResource(R.drawable.banner4);
                        break;
                    case "5":
                        imageView.setImageResource(R.drawable.banner5);
                        break;
                    case "6":
                        imageView.setImageResource(R.drawable.banner6);
                        break;
                }
            }
        };

        // Banner taps are accepted but do nothing.
        banner.setOnBannerItemClickListener(new HRBanner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        //设置轮播适配器
        banner.setBannerAdapter(ada);
        //数据处理完成，调用此方法刷新数据
        banner.notifyDataHasChanged();
        // Adds the banner as the list's header, so it scrolls with the items.
        homeListView.getRefreshableView().addHeaderView(headerView);

        // The asset data shows at once; the server request then replaces it if it succeeds.
        gethomeFromLocal();
        gethomeFromServer(ListDataGetTypeLoad);
    }

    public void gethomeFromLocal()
    {
        // When the asset text is empty, parsing and the adapter refresh are both skipped.
        String jsonString = CommonUtil.readAssetsTxt(mActivity, "home");
        if (jsonString.length() > 0)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(jsonString);
                //json数据解析
                JSONObject resultObject = new JSONObject(jsonObject.optString("result"));
                if (resultObject instanceof JSONObject)
                {
                    JSONArray array = new JSONArray(resultObject.getString("data"));
                    if (array instanceof JSONArray)
                    {
                        // Items are collected in a separate list and replace homeList only after
                        // every element parsed, so a failure part-way keeps the previous items.
                        List<HomeInfo> list = new ArrayList<HomeInfo>();
                        for (int i = 0; i < array.length(); i++)
                        {
                            JSONObject object = new JSONObject(array.optString(i));
                            if (resultObject instanceof JSONObject)
                            {
                                HomeInfo model = new HomeInfo();
                                model.setParseResponse(object);
                                list.add(model);
                            }
                        }

                        homeList.clear();
                        homeList.addAll(list);
                    }
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            // Runs even after a parse failure, redrawing with whatever homeList holds.
            setAdapter();
        }
    }

    public void gethomeFromServer(final int type)
    {
        // Without a network no request is made; the pull indicator ends after 1000 ms and a toast
        // reports the missing connection.
        if (!CommonUtil.isNetworkConnected(mActivity))
        {
            homeListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeListView.onRefreshComplete();
                }
            },1000);
            CommonUtil.showToast(mActivity,"网络连接不存在");
            return;
        }
        if (type == ListDataGetTypeLoad)
        {
            // The dialog appears only for the first load; pull gestures rely on the list's own
            // indicator.
            HRProgressDialog.createDialog(mActivity).show();
        }
        HTTPRequest hr = new HTTPRequest();
        String url = "http://v.juhe.cn/toutiao/index?type=tiyu&key=YOUR_JUHE_API_KEY";
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, hr.getRequestParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                HRProgressDialog.Dismiss();
                homeListView.onRefreshComplete();

                CommonUtil.HRLog(response.toString());
                // optInt returns 0 when error_code is missing, so a body without that field is
                // treated as success; any other code leaves the list unchanged.
                if (response.optInt("error_code") == 0)
                {
                    try
                    {
                        JSONObject resultObject = new JSONObject(response.optString("result"));
                        if (resultObject instanceof JSONObject)
                        {
                            JSONArray array = new JSONArray(resultObject.getString("data"));
                            if (array instanceof JSONArray)
                            {
                                // Same all-or-nothing swap as the local load: homeList changes
                                // only when the whole array parsed.
                                List<HomeInfo> list = new ArrayList<HomeInfo>();
                                for (int i = 0; i < array.length(); i++)
                                {
                                    JSONObject object = new JSONObject(array.optString(i));
                                    if (resultObject instanceof JSONObject)
                                    {
                                        HomeInfo model = new HomeInfo();
                                        model.setParseResponse(object);
                                        list.add(model);
                                    }
                                }

                                homeList.clear();
                                homeList.addAll(list);
                            }
                        }
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
                // Also runs for a non-zero error_code, redrawing with the unchanged list.
                setAdapter();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A failed request keeps the current items and only ends the dialog and the pull
                // indicator.
                HRProgressDialog.Dismiss();
                homeListView.onRefreshComplete();
                setAdapter();
            }

            // Runs after every answer, also one whose body is no JSON object and so reaches
            // neither callback above.
            @Override
            public void onFinish() {
                HRProgressDialog.Dismiss();
                homeListView.onRefreshComplete();
            }
        });
    }

    /**
     * The first call creates the adapter on homeList and attaches it; later calls only signal that
     * homeList changed. Each call sets the refresh listener again, and both pull directions start
     * a server request.
     */
    private void setAdapter()
    {
        if (homeAdapter == null)
        {
            homeAdapter = new HomeAdapter(homeList);
            homeListView.setAdapter(homeAdapter);
        }
        else
        {
            homeAdapter.notifyDataSetChanged();
        }
        homeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                gethomeFromServer(ListDataGetTypeRefresh);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                gethomeFromServer(ListDataGetTypeMore);
            }
        });
    }

    private class HomeAdapter extends BaseAdapter
    {
        private List<HomeInfo> list;

        public HomeAdapter(List<HomeInfo> list)
        {
            // A null list becomes an empty one, so getCount never fails.
            this.list = (list == null ? new ArrayList<HomeInfo>() : list);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public HomeInfo getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is simply the position.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows get a holder filled with their child views; recycled rows take the holder
            // stored in their tag.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_home_item3, null);
                holder = new ViewHolder();
                holder.title_textview = (TextView) convertView.findViewById(R.id.home_item_title_textview);
                holder.thumb1_imageView = (ImageView) convertView.findViewById(R.id.home_item_image1);
                holder.thumb2_imageView = (ImageView) convertView.findViewById(R.id.home_item_image2);
                holder.thumb3_imageView = (ImageView) convertView.findViewById(R.id.home_item_image3);
                holder.date_textview = (TextView) convertView.findViewById(R.id.home_item_time_textview);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Saves the holder for when this row is recycled.
            convertView.setTag(holder);

            convertView.setClickable(true);
            // A fresh listener per bind captures this position, so a recycled row opens the url of
            // the item it now shows, passed under the "url" key.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, RealActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", getItem(position).getUrl());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            holder.title_textview.setText(getItem(position).getTitle());
            // A non-empty author is prefixed in brackets: author "A" and title "T" give "【A】T";
            // with an empty author only the title shows.
            if (getItem(position).getAuthor().length() > 0)
            {
                holder.title_textview.setText("【"+getItem(position).getAuthor()+"】"+getItem(position).getTitle());
            }

            // ImageLoader loads each thumbnail address into its view asynchronously.
            ImageLoader.getInstance().displayImage(getItem(position).getThumb1(), holder.thumb1_imageView);
            ImageLoader.getInstance().displayImage(getItem(position).getThumb2(), holder.thumb2_imageView);
            ImageLoader.getInstance().displayImage(getItem(position).getThumb3(), holder.thumb3_imageView);

            // Visibility is set in both branches because a recycled row may still be hidden from
            // an earlier item; INVISIBLE keeps the slot's space. Only the first thumbnail is
            // hidden when its address is empty.
            if (getItem(position).getThumb1().length() == 0)
            {
                holder.thumb1_imageView.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.thumb1_imageView.setVisibility(View.VISIBLE);
            }

            holder.date_textview.setText(getItem(position).getDate());

            return convertView;
        }

        /**
         * Caches the row's child views so they are looked up only when a row is first inflated.
         */
        private class ViewHolder
        {
            private TextView title_textview;
            private ImageView thumb1_imageView;
            private ImageView thumb2_imageView;
            private ImageView thumb3_imageView;
            private TextView date_textview;
        }
    }
}
