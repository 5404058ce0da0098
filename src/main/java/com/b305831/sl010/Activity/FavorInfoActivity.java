/*
 * Shows two lists for the league passed in as the "name" extra. The first list shows rank, name, a
 * win/draw/loss record with goal difference, and points. The second shows rank, name, a
 * description and goals. Both lists are filled first from a bundled asset text and then from a
 * remote JSON request. Either source parses the same nested "result" → "tabs"/"views" layout into
 * jifenList and sheshouList. The two adapters hold those same list instances, so each load only
 * changes the lists and calls setJfAdapter/setSsAdapter to redraw them. Two tab labels switch
 * which list is visible; pulling either list re-runs the request.
 */
package com.b305831.sl010.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.b305831.sl010.Common.CommonUtil;
import com.b305831.sl010.Common.HRProgressDialog;
import com.b305831.sl010.HTTPRequest.HTTPRequest;
import com.b305831.sl010.Model.JifenInfo;
import com.b305831.sl010.Model.SheshouInfo;
import com.b305831.sl010.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavorInfoActivity extends Activity {

    /**
     * Set once in onCreate and used twice: as the asset file name in getFavorFromLocal and as the
     * league query value in getFavorFromServer.
     */
    private String name;

    /**
     * Request kinds passed to getFavorFromServer. Only ListDataGetTypeLoad changes behaviour, by
     * showing the blocking progress dialog; refresh and more send the identical request.
     */
    private final static int ListDataGetTypeLoad = 1;
    private final static int ListDataGetTypeRefresh = 2;
    private final static int ListDataGetTypeMore = 3;

    /**
     * Context handed to CommonUtil, the progress dialog and the adapters' inflaters. It is kept so
     * the anonymous callbacks don't need FavorInfoActivity.this.
     */
    private Activity mActivity;
    private TextView f1TextView, f2TextView;
    private PullToRefreshListView jifenListView, sheshouListView;
    private JifenAdapter jifenAdapter;
    private SheshouAdapter sheshouAdapter;
    /**
     * Created once in init and never replaced; loads clear and refill these instances so the
     * adapters, which keep the references, see the new rows.
     */
    private List<JifenInfo> jifenList;
    private List<SheshouInfo> sheshouList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favor_info);
        // Read before init, because init ends by loading data that depends on this value.
        name = getIntent().getStringExtra("name");

        mActivity = FavorInfoActivity.this;
        init();
    }

    /**
     * Click handler, likely referenced from the layout XML since nothing here registers it; closes
     * the screen.
     */
    public void backOnClick(View view) {
        finish();
    }

    private void init() {
        f1TextView = (TextView) findViewById(R.id.favor_button_1);
        f2TextView = (TextView) findViewById(R.id.favor_button_2);
        // These listeners use jifenListView and sheshouListView, which are only assigned further
        // down. That works because a click can only arrive after init has finished.
        f1TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                f1TextView.setTextColor(getResources().getColor(R.color.colorNavBar));
                f2TextView.setTextColor(getResources().getColor(R.color.colorGray));
                jifenListView.setVisibility(View.VISIBLE);
                sheshouListView.setVisibility(View.GONE);
            }
        });
        f2TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                f1TextView.setTextColor(getResources().getColor(R.color.colorGray));
                f2TextView.setTextColor(getResources().getColor(R.color.colorNavBar));
                jifenListView.setVisibility(View.GONE);
                sheshouListView.setVisibility(View.VISIBLE);
            }
        });

        jifenListView = (PullToRefreshListView) findViewById(R.id.favor_jifen_listview);
        jifenList = new ArrayList<JifenInfo>();
        // The first call creates the adapter around the still empty jifenList and attaches it;
        // later calls only notify it.
        setJfAdapter();

        sheshouListView = (PullToRefreshListView) findViewById(R.id.favor_sheshou_listview);
        sheshouList = new ArrayList<SheshouInfo>();
        setSsAdapter();

        // The first tab is the default, matching its label colours as set by the f1 click handler.
        jifenListView.setVisibility(View.VISIBLE);
        sheshouListView.setVisibility(View.GONE);

        // Local data is shown first so the lists aren't empty while the request runs. A successful
        // server answer with status 0 then clears and replaces it, while an error answer leaves it
        // in place.
        getFavorFromLocal();
        getFavorFromServer(ListDataGetTypeLoad);
    }

    // 读取离线数据
    public void getFavorFromLocal() {
        // An empty result skips parsing and the adapter refresh entirely.
        String jsonstring = CommonUtil.readAssetsTxt(mActivity, name);
        if (jsonstring.length() > 0) {
            try {
                JSONObject response = new JSONObject(jsonstring);
                // Each level is rebuilt from optString. A missing key yields an empty string, the
                // JSONObject constructor throws on it, and the catch below ends parsing for the
                // rest of the file.
                JSONObject _result = new JSONObject(response.optString("result"));
                if (_result instanceof JSONObject) {
                    JSONObject _tabs = new JSONObject(_result.optString("tabs"));
                    if (_tabs instanceof JSONObject) {
                        String _jifen = _tabs.optString("jifenbang");
                        String _sheshou = _tabs.optString("sheshoubang");
                        JSONObject _views = new JSONObject(_result.optString("views"));
                        if (_views instanceof JSONObject) {
                            if (_jifen != null) {
                                JSONArray jfArray = new JSONArray(_views.optString("jifenbang"));
                                if (jfArray instanceof JSONArray) {
                                    // Rows are gathered in a local list and appended only after
                                    // the whole array parsed. A bad element therefore drops this
                                    // whole array and the second one, but keeps rows already added
                                    // by earlier steps.
                                    List<JifenInfo> list = new ArrayList<JifenInfo>();
                                    for (int i = 0; i < jfArray.length(); i++) {
                                        JSONObject _resp = new JSONObject(jfArray.optString(i));
                                        if (_resp instanceof JSONObject) {
                                            JifenInfo jifenInfo = new JifenInfo();
                                            // JifenInfo fills its own fields from the element
                                            // object.
                                            jifenInfo.setParseResponse(_resp);
                                            list.add(jifenInfo);
                                        }
                                    }
                                    // Appends rather than replaces, so data already in the list
                                    // stays. On first load the list is empty.
                                    jifenList.addAll(list);
                                }
                            }
                            if (_sheshou != null) {
                                JSONArray ssArray = new JSONArray(_views.optString("sheshoubang"));
                                if (ssArray instanceof JSONArray) {
                                    List<SheshouInfo> list = new ArrayList<SheshouInfo>();
                                    for (int i = 0; i < ssArray.length(); i++) {
                                        JSONObject _resp = new JSONObject(ssArray.optString(i));
                                        if (_resp instanceof JSONObject) {
                                            SheshouInfo sheshouInfo = new SheshouInfo();
                                            sheshouInfo.setParseResponse(_resp);
                                            list.add(sheshouInfo);
                                        }
                                    }
                                    sheshouList.addAll(list);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after a parse error, redrawing whatever rows were added before the
            // failure.
            setJfAdapter();
            setSsAdapter();
        }
    }

    public void getFavorFromServer(final int getType) {

        if (!CommonUtil.isNetworkConnected(mActivity)) {
            // No request is made, so either list's pull indicator is ended after one second.
            jifenListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jifenListView.onRefreshComplete();
                    sheshouListView.onRefreshComplete();
                }
            }, 1000);
            CommonUtil.showToast(mActivity, "网络连接不存在");
            return;
        }
        // Only the initial load blocks with a dialog. Pull-to-refresh gestures already show the
        // list's own indicator, which the callbacks end.
        if (getType == ListDataGetTypeLoad) {
            HRProgressDialog.createDialog(mActivity).show();
        }
        HTTPRequest request = new HTTPRequest();

        // The league name is concatenated without encoding.
        String url = "http://op.juhe.cn/onebox/football/league?dtype=&league=" + name + "&key=YOUR_JUHE_API_KEY";
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, request.getRequestParams(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Dismiss and onRefreshComplete run here and again in onFinish. Both callbacks end
                // the indicators of both lists, whichever list was pulled.
                HRProgressDialog.Dismiss();
                jifenListView.onRefreshComplete();
                sheshouListView.onRefreshComplete();
                CommonUtil.HRLog(response.toString());
                // A status of 0 means success. Any other value, or a missing status (optInt gives
                // 0 then), decides whether the lists are cleared.
                int code = response.optInt("status");

                if (code == 0) {// 请求成功
                    // Clearing before parsing means a parse error after this point leaves the
                    // lists empty or partly filled rather than showing the previous data.
                    jifenList.clear();
                    sheshouList.clear();
                    try {
                        JSONObject _result = new JSONObject(response.optString("result"));
                        if (_result instanceof JSONObject) {
                            JSONObject _tabs = new JSONObject(_result.optString("tabs"));
                            if (_tabs instanceof JSONObject) {
                                String _jifen = _tabs.optString("jifenbang");
                                String _sheshou = _tabs.optString("sheshoubang");
                                JSONObject _views = new JSONObject(_result.optString("views"));
                                if (_views instanceof JSONObject) {
                                    if (_jifen != null) {
                                        JSONArray jfArray = new JSONArray(_views.optString("jifenbang"));
                                        if (jfArray instanceof JSONArray) {
                                            List<JifenInfo> list = new ArrayList<JifenInfo>();
                                            for (int i = 0; i < jfArray.length(); i++) {
                                                JSONObject _resp = new JSONObject(jfArray.optString(i));
                                                if (_resp instanceof JSONObject) {
                                                    JifenInfo jifenInfo = new JifenInfo();
                                                    jifenInfo.setParseResponse(_resp);
                                                    list.add(jifenInfo);
                                                }
                                            }
                                            // Same per-array collect-then-append as in
                                            // getFavorFromLocal. The lists were just cleared, so
                                            // this replaces the content.
                                            jifenList.addAll(list);
                                        }
                                    }
                                    if (_sheshou != null) {
                                        JSONArray ssArray = new JSONArray(_views.optString("sheshoubang"));
                                        if (ssArray instanceof JSONArray) {
                                            List<SheshouInfo> list = new ArrayList<SheshouInfo>();
                                            for (int i = 0; i < ssArray.length(); i++) {
                                                JSONObject _resp = new JSONObject(ssArray.optString(i));
                                                if (_resp instanceof JSONObject) {
                                                    SheshouInfo sheshouInfo = new SheshouInfo();
                                                    sheshouInfo.setParseResponse(_resp);
                                                    list.add(sheshouInfo);
                                                }
                                            }
                                            sheshouList.addAll(list);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Redraws on every successful HTTP answer, including a non-zero status, where the
                // lists are unchanged.
                setJfAdapter();
                setSsAdapter();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // On failure the lists are not touched, so local or earlier server data stays
                // visible.
                HRProgressDialog.Dismiss();
                jifenListView.onRefreshComplete();
                sheshouListView.onRefreshComplete();
                setJfAdapter();
                setSsAdapter();
            }

            // Runs after every answer, also one whose body is no JSON object and so reaches
            // neither callback above.
            @Override
            public void onFinish() {
                HRProgressDialog.Dismiss();
                jifenListView.onRefreshComplete();
                sheshouListView.onRefreshComplete();
            }
        });
    }

    /**
     * Binds jifenList to its ListView on the first call and only notifies the adapter afterwards.
     * Each call also installs a new refresh listener, replacing the previous one.
     */
    private void setJfAdapter() {
        if (jifenAdapter == null) {
            jifenAdapter = new JifenAdapter(jifenList);
            jifenListView.setAdapter(jifenAdapter);
        } else {
            jifenAdapter.notifyDataSetChanged();
        }
        // Pull down and pull up both refetch the full data set; only the getType value differs.
        jifenListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getFavorFromServer(ListDataGetTypeRefresh);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getFavorFromServer(ListDataGetTypeMore);
            }

        });
    }

    private class JifenAdapter extends BaseAdapter {

        private List<JifenInfo> list;

        public JifenAdapter(List<JifenInfo> list) {
            // A null argument gets a private empty list. In that case later changes to jifenList
            // would not reach this adapter.
            this.list = list != null ? list : new ArrayList<JifenInfo>();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public JifenInfo getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id, as rows carry no stable key.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Standard view-holder reuse: lookups are done once when a row view is inflated and
            // stored in its tag; recycled views read the holder back from the tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                // Inflated without a parent, so the item layout's root layout params are not
                // applied by a container.
                convertView = inflater.inflate(R.layout.activity_favor_jifen_item, null);
                viewHolder = new ViewHolder();
                viewHolder.rank_textview = (TextView) convertView.findViewById(R.id.favor_jifen_item_rank_textview);
                viewHolder.name_textview = (TextView) convertView.findViewById(R.id.favor_jifen_item_name_textview);
                viewHolder.jifen_textview = (TextView) convertView.findViewById(R.id.favor_jifen_item_fen_textview);
                viewHolder.desc_textview = (TextView) convertView.findViewById(R.id.favor_jifen_item_desc_textview);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Also set for recycled views, where it simply stores the same holder again.
            convertView.setTag(viewHolder);

            viewHolder.rank_textview.setText(getItem(i).getC1());
            viewHolder.name_textview.setText(getItem(i).getC2());
            // Builds one line from four fields, for example getC41()=10, getC42()=3, getC43()=2
            // and getC5()=15 give "10胜  3平  2负  净胜球：15".
            viewHolder.desc_textview.setText(getItem(i).getC41() + "胜  " + getItem(i).getC42() + "平  " + getItem(i).getC43() + "负  净胜球：" + getItem(i).getC5());
            // For example getC6()=33 shows "积分：33".
            viewHolder.jifen_textview.setText("积分：" + getItem(i).getC6());
            return convertView;
        }

        private class ViewHolder {
            private TextView rank_textview;
            private TextView name_textview;
            private TextView jifen_textview;
            private TextView desc_textview;
        }
    }

    /**
     * Same create-then-notify and listener replacement as setJfAdapter, for the second list.
     */
    private void setSsAdapter() {
        if (sheshouAdapter == null) {
            sheshouAdapter = new SheshouAdapter(sheshouList);
            sheshouListView.setAdapter(sheshouAdapter);
        } else {
            sheshouAdapter.notifyDataSetChanged();
        }
        sheshouListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getFavorFromServer(ListDataGetTypeRefresh);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getFavorFromServer(ListDataGetTypeMore);
            }

        });
    }


    private class SheshouAdapter extends BaseAdapter {

        private List<SheshouInfo> list;

        public SheshouAdapter(List<SheshouInfo> list) {
            // As in JifenAdapter, a null list leaves this adapter detached from sheshouList.
            this.list = list != null ? list : new ArrayList<SheshouInfo>();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public SheshouInfo getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                convertView = inflater.inflate(R.layout.activity_favor_sheshou_item, null);
                viewHolder = new ViewHolder();
                viewHolder.rank_textview = (TextView) convertView.findViewById(R.id.favor_sheshou_item_rank_textview);
                viewHolder.name_textview = (TextView) convertView.findViewById(R.id.favor_sheshou_item_name_textview);
                viewHolder.desc_textview = (TextView) convertView.findViewById(R.id.favor_sheshou_item_desc_textview);
                viewHolder.num_textview = (TextView) convertView.findViewById(R.id.favor_sheshou_item_num_textview);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            convertView.setTag(viewHolder);

            viewHolder.rank_textview.setText(getItem(i).getC1());
            viewHolder.name_textview.setText(getItem(i).getC2());
            viewHolder.desc_textview.setText(getItem(i).getC3());
            // For example getC4()=12 shows "进球：12".
            viewHolder.num_textview.setText("进球：" + getItem(i).getC4());
            return convertView;
        }

        private class ViewHolder {
            private TextView rank_textview;
            private TextView name_textview;
            private TextView desc_textview;
            private TextView num_textview;
        }
    }
}
