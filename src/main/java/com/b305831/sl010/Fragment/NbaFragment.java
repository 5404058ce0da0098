/*
 * Shows a pull-to-refresh list of NBA games. The list is first filled from a bundled asset file
 * and then replaced by games fetched over HTTP. Each row shows both teams' logos and names, the
 * score and a status line, plus two links that open RealActivity with a URL. The root view, list
 * view and adapter are built once and kept across onCreateView calls. nbaList is shared with the
 * adapter by reference and stays for the life of the fragment instance. Both loaders parse the
 * same JSON shape, result.list[i].tr[0], into NbaInfo objects and then call setAdapter, which
 * creates the adapter on first use and afterwards only notifies it.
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

import com.b305831.sl010.Activity.RealActivity;
import com.b305831.sl010.Common.CommonUtil;
import com.b305831.sl010.Common.HRProgressDialog;
import com.b305831.sl010.HTTPRequest.HTTPRequest;
import com.b305831.sl010.Model.NbaInfo;
import com.b305831.sl010.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nba比赛Fragment
 */

public class NbaFragment extends Fragment {
    /**
     * Inflated once and returned again on later onCreateView calls. init looks up the list view
     * inside it, so it must be set before onActivityCreated runs.
     */
    private View rootView;
    private Activity mActivity;
    private PullToRefreshListView nbaListView;
    /**
     * The adapter holds this same list object, so the loaders change it in place with clear and
     * addAll. If it were reassigned, the list view would keep showing the old object.
     */
    private List<NbaInfo> nbaList;
    private NbaAdapter nbaAdapter;
    /**
     * Only the first-load type shows the progress dialog. Refresh and more reach the same request
     * and both replace the whole list.
     */
    private final static int ListDataGetTypeLoad = 1;//首次加载数据
    private final static int ListDataGetTypeRefresh = 2;//刷新数据
    private final static int ListDataGetTypeMore = 3;//更多数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After the view is destroyed and recreated, the saved rootView comes back with its
        // already loaded rows instead of being inflated again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_nba, container,false);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From API 24 on, the VM policy is replaced with the policy of an empty builder, which has
        // no detections set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // Must be set before init, because the loaders pass mActivity to CommonUtil and the
        // adapter inflates rows with it.
        mActivity = this.getActivity();
        //缓存的rootView已初始化过列表和适配器，只初始化一次
        if (nbaListView == null) {
            init();
        }
    }

    /**
     * 初始化
     */
    private void init(){
        // Order matters here. nbaList must exist before setAdapter hands it to the adapter, and
        // the asset data is loaded before the request so rows can show while the request is
        // pending.
        nbaListView = (PullToRefreshListView)rootView.findViewById(R.id.nba_listview);
        nbaList = new ArrayList<NbaInfo>();
        setAdapter();
        //首先在本地获取缓存数据
        getnbaFromLocal();
        //然后在服务端获取实时数据
        getnbaFromServer(ListDataGetTypeLoad);
    }

    /**
     * 在本地获取缓存数据
     */
    public void getnbaFromLocal(){
        //从Assets读取nba数据
        String content = CommonUtil.readAssetsTxt(mActivity,"nba");
        // An empty asset skips parsing, so the list shown by init stays empty until the server
        // answers.
        if(content.length() > 0){
            //使用Json解析本地数据
            try {
                // Parsing expects {result:{list:[{tr:[{...}]}]}} and keeps only the first element
                // of each tr array, skipping entries whose tr is empty. A parse error anywhere
                // ends the loop, and since rows are collected in a local list first, nothing from
                // a half-parsed file is added.
                JSONObject jsonObject = new JSONObject(content);
                JSONObject resultObject = new JSONObject(jsonObject.optString("result"));
                if(resultObject instanceof JSONObject){
                    JSONArray jsonArray1 = new JSONArray(resultObject.optString("list"));
                    if(jsonArray1 instanceof JSONArray){
                        List<NbaInfo> list = new ArrayList<>();
                        for(int i=0;i<jsonArray1.length();i++) {
                            JSONObject o = new JSONObject(jsonArray1.optString(i));
                            JSONArray jsonArray2 = new JSONArray(o.optString("tr"));
                            if(jsonArray2 instanceof JSONArray && jsonArray2.length() > 0){
                                JSONObject jsonObject1 = new JSONObject(jsonArray2.optString(0));
                                if(jsonObject1 instanceof JSONObject){
                                    NbaInfo nbaInfo = new NbaInfo();
                                    nbaInfo.setParseResponse(jsonObject1);
                                    list.add(nbaInfo);
                                }
                            }
                        }
                        // When called from init, nbaList is still empty, so appending simply fills
                        // it.
                        nbaList.addAll(list);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            //刷新列表
            setAdapter();
        }
    }

    /**
     * 在服务端获取实时数据
     * @param type 数据获取类型
     */
    public void getnbaFromServer(final int type){
        // With no network, no request is sent, and the refresh indicator is closed one second
        // later through a delayed post on the list view.
        if (!CommonUtil.isNetworkConnected(mActivity)){
            nbaListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nbaListView.onRefreshComplete();
                }
            }, 1000);
            CommonUtil.showToast(mActivity,"网络连接不存在");
        } else{
            if(type == ListDataGetTypeLoad){
                HRProgressDialog.createDialog(mActivity).show();
            }
            HTTPRequest httpRequest = new HTTPRequest();
            AsyncHttpClient httpClient = new AsyncHttpClient();
            // This HTTPRequest never had setHttpReq called, so getRequestParams returns null and
            // only the URL's own query string carries parameters.
            httpClient.get("http://op.juhe.cn/onebox/basketball/nba?dtype=&=&key=YOUR_API_KEY", httpRequest.getRequestParams() , new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    HRProgressDialog.Dismiss();
                    nbaListView.onRefreshComplete();
                    CommonUtil.HRLog(response.toString());
                    // Only status 0 is parsed. Any other status leaves the current rows, such as
                    // the asset data, in place, though setAdapter still runs.
                    if(response.optInt("status") == 0){
                        try {
                            JSONObject resultObject = new JSONObject(response.optString("result"));
                            if(resultObject instanceof JSONObject){
                                JSONArray jsonArray1 = new JSONArray(resultObject.optString("list"));
                                if(jsonArray1 instanceof JSONArray){
                                    List<NbaInfo> list = new ArrayList<>();
                                    for(int i=0;i<jsonArray1.length();i++) {
                                        JSONObject o = new JSONObject(jsonArray1.optString(i));
                                        JSONArray jsonArray2 = new JSONArray(o.optString("tr"));
                                        if(jsonArray2 instanceof JSONArray && jsonArray2.length() > 0){
                                            JSONObject jsonObject1 = new JSONObject(jsonArray2.optString(0));
                                            if(jsonObject1 instanceof JSONObject){
                                                NbaInfo nbaInfo = new NbaInfo();
                                                nbaInfo.setParseResponse(jsonObject1);
                                                list.add(nbaInfo);
                                            }
                                        }
                                    }
                                    // The list is cleared only after the whole response has
                                    // parsed, so a parse error keeps the old rows. Server rows
                                    // replace rather than append, so a pull-up request also ends
                                    // with the same full list.
                                    nbaList.clear();
                                    nbaList.addAll(list);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    //刷新列表
                    setAdapter();
                }
                // nbaList is not touched here, so the rows shown before the failed request stay
                // visible.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    HRProgressDialog.Dismiss();
                    nbaListView.onRefreshComplete();
                    //刷新列表
                    setAdapter();
                }
                //每次请求结束都会调用，返回内容不是JSON对象时上面两个回调都不会调用
                @Override
                public void onFinish() {
                    HRProgressDialog.Dismiss();
                    nbaListView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * 设置适配器
     */
    private void setAdapter(){
        // The adapter wraps nbaList itself, so after the first call only a change notification is
        // needed.
        if(nbaAdapter == null){
            nbaAdapter = new NbaAdapter(nbaList);
            nbaListView.setAdapter(nbaAdapter);
        }
        else{
            nbaAdapter.notifyDataSetChanged();
        }
        // The listener is set again on every call. Both pull directions fetch the full list again.
        nbaListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getnbaFromServer(ListDataGetTypeRefresh);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getnbaFromServer(ListDataGetTypeMore);
            }
        });
    }

    /**
     * Reads the fragment's nbaList directly. The null fallback gives an empty list that is not
     * linked to nbaList.
     */
    private class NbaAdapter extends BaseAdapter {
        private List<NbaInfo> list;

        public NbaAdapter(List<NbaInfo> list){
            this.list = list == null ? new ArrayList<NbaInfo>() : list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public NbaInfo getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever rows are replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated with no parent and given a fresh holder. Recycled rows take
            // the holder stored in their tag by the setTag call below.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_nba_item, null);
                holder = new ViewHolder();
                holder.player1_imageview = (ImageView)convertView.findViewById(R.id.nba_item_player1_imageview);
                holder.player1_textview = (TextView)convertView.findViewById(R.id.nba_item_player1_textview);
                holder.player2_imageview = (ImageView)convertView.findViewById(R.id.nba_item_player2_imageview);
                holder.player2_textview = (TextView)convertView.findViewById(R.id.nba_item_player2_textview);
                holder.score_textview = (TextView)convertView.findViewById(R.id.nba_item_score_textview);
                holder.status_textview = (TextView)convertView.findViewById(R.id.nba_item_status_textview);
                holder.jstj_textview = (TextView)convertView.findViewById(R.id.nba_item_jstj_textview);
                holder.spjj_textview = (TextView)convertView.findViewById(R.id.nba_item_spjj_textview);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setTag(holder);
            //设置内容
            ImageLoader.getInstance().displayImage(getItem(position).getPlayer1logo(),holder.player1_imageview);
            ImageLoader.getInstance().displayImage(getItem(position).getPlayer2logo(),holder.player2_imageview);
            holder.player1_textview.setText(getItem(position).getPlayer1());
            holder.player2_textview.setText(getItem(position).getPlayer2());
            holder.score_textview.setText(getItem(position).getScore());
            // Status 0, 1 and 2 each add a suffix to the time. Any other value leaves whatever
            // text a recycled row showed before.
            if(getItem(position).getStatus() == 0){
                holder.status_textview.setText(getItem(position).getTime() + "  未开赛");
            }
            else if(getItem(position).getStatus() == 1){
                holder.status_textview.setText(getItem(position).getTime() + "  直播中");
            }
            else if(getItem(position).getStatus() == 2){
                holder.status_textview.setText(getItem(position).getTime() + "  已结束");
            }
            // Listeners are reset on every bind, so a recycled row's links always use the current
            // position. Both open RealActivity with a "url" extra: this one with link 1, the next
            // with link 2.
            holder.jstj_textview.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, RealActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", getItem(position).getM_link1url());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            holder.spjj_textview.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, RealActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", getItem(position).getM_link2url());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches a row's child views, so findViewById runs only once per inflated row.
         */
        private class ViewHolder{
            private ImageView player1_imageview;//球队1图标
            private TextView player1_textview;//球队1
            private ImageView player2_imageview;//球队2图标
            private TextView player2_textview;//球队2
            private TextView score_textview;//比分
            private TextView status_textview;//状态
            private TextView jstj_textview;//技术统计
            private TextView spjj_textview;//视频链接
        }
    }
}
