/*
 * Shows one league's match list. The intent's "name" extra picks both a bundled asset file and the
 * league queried on a remote JSON service. On create, the list view gets an adapter bound to the
 * shared hotInfoList. The asset is then parsed into that list, and a server request starts whose
 * successful answer replaces the list's contents. Both parsers read up to three section labels
 * from result.tabs and the matching arrays from result.views, turning each element into a
 * SaichengInfo tagged with its label; every change to the list is followed by setAdapter, which
 * notifies the adapter reading that same list object.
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
import com.b305831.sl010.Model.SaichengInfo;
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

public class HotInfoActivity extends Activity {
	/**
	 * Fetch kinds passed to getHotInfoFromServer; only the load kind is tested there, to show a
	 * progress dialog, while refresh and more issue the same request.
	 */
	private static final int ListDataGetTypeLoad = 1;
	private static final int ListDataGetTypeRefresh = 2;
	private static final int ListDataGetTypeMore = 3;
	private Activity mActivity;
	private TextView titleTextView;
	private PullToRefreshListView hotInfoListView;
	private HotInfoAdapter hotInfoAdapter;
	/**
	 * The one list shared with the adapter; it is changed in place and only assigned in init, so
	 * the adapter always reads the current rows.
	 */
	private List<SaichengInfo> hotInfoList;
	/**
	 * Used as the asset file name, the league query value and the prefix of each row title.
	 */
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_info);

		// Read before init because both loaders and the row titles depend on it.
		name = getIntent().getStringExtra("name");
		mActivity = this;
		init();
	}

	/**
	 * Public and taking a View, the signature Android requires for a handler named in a layout's
	 * onClick attribute.
	 */
	public void backOnClick(View view) {
		finish();
	}

	private void init() {
		hotInfoListView = (PullToRefreshListView) findViewById(R.id.hot_info_listview);

		// Must exist before setAdapter: given null, the adapter would substitute its own empty
		// list and never show the parsed rows.
		hotInfoList = new ArrayList<>();

		// The adapter is bound first, so the local and server loads only need to notify it.
		setAdapter();
		getHotFromLocal();
		getHotInfoFromServer(ListDataGetTypeLoad);
	}

	/**
	 * Appends the asset's rows to hotInfoList without clearing it; an empty read skips parsing.
	 * Sections go in order saicheng1, saicheng2, saicheng3, so arrays of 2, 0 and 3 elements add 5
	 * rows: two labelled with tab saicheng1's text, then three with saicheng3's.
	 */
	public void getHotFromLocal() {
		String result = CommonUtil.readAssetsTxt(mActivity, name);
		if (result.length() > 0) {
			try {
				JSONObject itemJson = new JSONObject(result);

				// Each level is re-parsed from its string form; a missing key gives an empty
				// string, which JSONObject rejects with an exception that ends the parse.
				JSONObject resultObjectJson = new JSONObject(itemJson.optString("result"));
				if (resultObjectJson instanceof JSONObject) {
					JSONObject tabsJsonObject = new JSONObject(resultObjectJson.optString("tabs"));
					if (tabsJsonObject instanceof JSONObject) {
						String s1String = tabsJsonObject.optString("saicheng1");
						String s2String = tabsJsonObject.optString("saicheng2");
						String s3String = tabsJsonObject.optString("saicheng3");
						JSONObject viewsJsonObject = new JSONObject(
								resultObjectJson.optString("views"));
						if (viewsJsonObject instanceof JSONObject) {
							if (s1String != null) {
								JSONArray saicheng1JsonArray = new JSONArray(viewsJsonObject
										.optString("saicheng1"));
								if (saicheng1JsonArray instanceof JSONArray) {
									List<SaichengInfo> newDataList = new ArrayList<SaichengInfo>();
									for (int i = 0; i < saicheng1JsonArray.length(); i++) {
										JSONObject hotObjectJson = new JSONObject(
												saicheng1JsonArray.optString(i));
										if (hotObjectJson instanceof JSONObject) {
											SaichengInfo saichengInfo = new SaichengInfo();
											saichengInfo.setParseResponse(hotObjectJson);
											saichengInfo.setName(s1String);
											newDataList.add(saichengInfo);
										}
									}
									// Rows join hotInfoList only after their whole array parsed,
									// so an element that fails drops its section while earlier
									// sections stay.
									hotInfoList.addAll(newDataList);
								}
							}

							if (s2String != null) {
								JSONArray saicheng2JsonArray = new JSONArray(viewsJsonObject
										.optString("saicheng2"));
								if (saicheng2JsonArray instanceof JSONArray) {
									List<SaichengInfo> newDataList = new ArrayList<SaichengInfo>();
									for (int i = 0; i < saicheng2JsonArray.length(); i++) {
										JSONObject hotObjectJson = new JSONObject(
												saicheng2JsonArray.optString(i));
										if (hotObjectJson instanceof JSONObject) {
											SaichengInfo saichengInfo = new SaichengInfo();
											saichengInfo.setParseResponse(hotObjectJson);
											saichengInfo.setName(s2String);
											newDataList.add(saichengInfo);
										}
									}
									hotInfoList.addAll(newDataList);
								}
							}

							if (s3String != null) {
								JSONArray saicheng3JsonArray = new JSONArray(viewsJsonObject
										.optString("saicheng3"));
								if (saicheng3JsonArray instanceof JSONArray) {
									List<SaichengInfo> newDataList = new ArrayList<SaichengInfo>();
									for (int i = 0; i < saicheng3JsonArray.length(); i++) {
										JSONObject hotObjectJson = new JSONObject(
												saicheng3JsonArray.optString(i));
										if (hotObjectJson instanceof JSONObject) {
											SaichengInfo saichengInfo = new SaichengInfo();
											saichengInfo.setParseResponse(hotObjectJson);
											saichengInfo.setName(s3String);
											newDataList.add(saichengInfo);
										}
									}
									hotInfoList.addAll(newDataList);
								}
							}
						}
					}
				}

			} catch (Exception e) {
				// Failures are only logged; control still reaches setAdapter, so any rows added
				// before the failure are shown.
				e.printStackTrace();
			}
		}
		setAdapter();
	}

	/**
	 * Without network it shows a toast and returns, leaving the list untouched.
	 */
	public void getHotInfoFromServer(final int getType) {
		if (!CommonUtil.isNetworkConnected(mActivity)) {
			// The pull indicator is closed one second later rather than at once.
			hotInfoListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					hotInfoListView.onRefreshComplete();
				}
			}, 1000);

			CommonUtil.showToast(mActivity, "网络连接不存在");
			return;
		}

		// Pull gestures already show the list's own refresh indicator, so only the first load adds
		// a dialog.
		if (getType == ListDataGetTypeLoad) {
			HRProgressDialog.createDialog(mActivity).show();
		}

		HTTPRequest httpRequest = new HTTPRequest();
		// The league value is the raw name extra, appended without encoding.
		String url = "http://op.juhe.cn/onebox/football/league?dtype=&league=" + name
				+ "&key=YOUR_JUHE_API_KEY";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, httpRequest.getRequestParams(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				HRProgressDialog.Dismiss();
				hotInfoListView.onRefreshComplete();

				CommonUtil.HRLog(response.toString());
				// Only status 0 replaces the rows; the list is cleared first, so server data
				// supersedes the asset rows. Any other status keeps the current rows.
				if (response.optInt("status") == 0) {
					hotInfoList.clear();

					try {
						JSONObject resultObjectJson = new JSONObject(response.optString("result"));
						if (resultObjectJson instanceof JSONObject) {
							JSONObject tabsJsonObject = new JSONObject(resultObjectJson.optString("tabs"));
							if (tabsJsonObject instanceof JSONObject) {
								String s1String = tabsJsonObject.optString("saicheng1");
								String s2String = tabsJsonObject.optString("saicheng2");
								String s3String = tabsJsonObject.optString("saicheng3");
								JSONObject viewsJsonObject = new JSONObject(
										resultObjectJson.optString("views"));
								if (viewsJsonObject instanceof JSONObject) {
									if (s1String != null) {
										JSONArray saicheng1JsonArray = new JSONArray(viewsJsonObject
												.optString("saicheng1"));
										if (saicheng1JsonArray instanceof JSONArray) {
											List<SaichengInfo> newDataList = new ArrayList<SaichengInfo>();
											for (int i = 0; i < saicheng1JsonArray.length(); i++) {
												JSONObject hotObjectJson = new JSONObject(
														saicheng1JsonArray.optString(i));
												if (hotObjectJson instanceof JSONObject) {
													SaichengInfo saichengInfo = new SaichengInfo();
													saichengInfo.setParseResponse(hotObjectJson);
													saichengInfo.setName(s1String);
													newDataList.add(saichengInfo);
												}
											}
											// As in getHotFromLocal, a failing element loses its
											// section; since the list was already cleared, the
											// view then shows only the sections parsed before it.
											hotInfoList.addAll(newDataList);
										}
									}

									if (s2String != null) {
										JSONArray saicheng2JsonArray = new JSONArray(viewsJsonObject
												.optString("saicheng2"));
										if (saicheng2JsonArray instanceof JSONArray) {
											List<SaichengInfo> newDataList = new ArrayList<SaichengInfo>();
											for (int i = 0; i < saicheng2JsonArray.length(); i++) {
												JSONObject hotObjectJson = new JSONObject(
														saicheng2JsonArray.optString(i));
												if (hotObjectJson instanceof JSONObject) {
													SaichengInfo saichengInfo = new SaichengInfo();
													saichengInfo.setParseResponse(hotObjectJson);
													saichengInfo.setName(s2String);
													newDataList.add(saichengInfo);
												}
											}
											hotInfoList.addAll(newDataList);
										}
									}

									if (s3String != null) {
										JSONArray saicheng3JsonArray = new JSONArray(viewsJsonObject
												.optString("saicheng3"));
										if (saicheng3JsonArray instanceof JSONArray) {
											List<SaichengInfo> newDataList = new ArrayList<SaichengInfo>();
											for (int i = 0; i < saicheng3JsonArray.length(); i++) {
												JSONObject hotObjectJson = new JSONObject(
														saicheng3JsonArray.optString(i));
												if (hotObjectJson instanceof JSONObject) {
													SaichengInfo saichengInfo = new SaichengInfo();
													saichengInfo.setParseResponse(hotObjectJson);
													saichengInfo.setName(s3String);
													newDataList.add(saichengInfo);
												}
											}
											hotInfoList.addAll(newDataList);
										}
									}
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs for every status, so the view reflects either the refilled list or the
				// unchanged one.
				setAdapter();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				HRProgressDialog.Dismiss();
				hotInfoListView.onRefreshComplete();

				// The rows already present, such as those from the asset, stay visible after a
				// failed request.
				setAdapter();
			}

			// Runs after every answer, also one whose body is no JSON object and so reaches
			// neither callback above.
			@Override
			public void onFinish() {
				HRProgressDialog.Dismiss();
				hotInfoListView.onRefreshComplete();
			}
		});
	}

	/**
	 * Creates the adapter once and binds it to the view; later calls only notify it. Each call
	 * also installs a fresh refresh listener that maps both pull-down and pull-up to a server
	 * fetch.
	 */
	private void setAdapter() {
		if (hotInfoAdapter == null) {
			hotInfoAdapter = new HotInfoAdapter(hotInfoList);
			hotInfoListView.setAdapter(hotInfoAdapter);
		} else {
			hotInfoAdapter.notifyDataSetChanged();
		}
		hotInfoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getHotInfoFromServer(ListDataGetTypeRefresh);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getHotInfoFromServer(ListDataGetTypeMore);
			}
		});
	}

	/**
	 * Holds a reference to hotInfoList rather than a copy; the position doubles as the item id.
	 */
	private class HotInfoAdapter extends BaseAdapter {
		private List<SaichengInfo> infos;

		public HotInfoAdapter(List<SaichengInfo> infos) {
			this.infos = infos == null ? new ArrayList<SaichengInfo>() : infos;
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public SaichengInfo getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when none is recycled; its four text views are found once and
			// cached in a ViewHolder kept as the view's tag.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.activity_hot_info_item, null);
				holder = new ViewHolder();
				holder.name_textview = (TextView) convertView
						.findViewById(R.id.hot_info_item_name_textview);
				holder.status_textview = (TextView) convertView
						.findViewById(R.id.hot_info_item_status_textview);
				holder.bifen_textview = (TextView) convertView
						.findViewById(R.id.hot_info_item_bifen_textview);
				holder.date_textview = (TextView) convertView
						.findViewById(R.id.hot_info_item_date_textview);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A recycled row gets back the same holder it already carried.
			convertView.setTag(holder);

			// Title joins the league name and the row's section label with two spaces, so name X
			// and label Y give "X  Y".
			holder.name_textview.setText(name+"  " + getItem(position).getName());
			holder.date_textview.setText(getItem(position).getC2()+"  "+getItem(position).getC3());
			holder.status_textview.setText(getItem(position).getC1());

			// Score line joins c4T1, c4R and c4T2, with two spaces between each.
			holder.bifen_textview.setText(getItem(position).getC4T1()+"  "+getItem(position).getC4R()+"  "+getItem(position).getC4T2());

			return convertView;
		}

		/**
		 * Caches a row's text views so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			private TextView name_textview;
			private TextView bifen_textview;
			private TextView status_textview;
			private TextView date_textview;
		}
	}

}
