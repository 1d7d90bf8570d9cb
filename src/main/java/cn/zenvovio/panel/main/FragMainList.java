/*
 * Shows a paged list of nannies filtered by saved settings, with pull-to-refresh at the top and
 * load-more at the bottom. Each fetch first shows a loading dialog and starts the request from
 * that dialog's load callback. refreshTask reads the city, price range and species, resets to page
 * 1 and replaces the list, while loadMoreTask reuses those filters to append the next page.
 * listNannys is the same list the adapter reads, so each change is followed by
 * notifyDataSetChanged.
 */
package cn.zenvovio.panel.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.action.NannyAction;
import cn.zenvovio.config.SettingAO;
import cn.zenvovio.manager.NetworkManager;
import cn.zenvovio.models.Nanny;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.panel.SuperFragment;
import cn.zenvovio.panel.nanny.AtyNannyInfo;
import cn.zenvovio.utils.Lists;
import cn.zenvovio.utils.StringUtils;

import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.util.AbDialogUtil;
import com.ab.view.pullview.AbPullToRefreshView;

import java.util.ArrayList;

public class FragMainList extends SuperFragment {

	/**
	 * One-based page number: refreshTask resets it to 1 and loadMoreTask advances it.
	 */
	private int currentPage = 1;
	private ArrayList<Nanny.INanny> listNannys = new ArrayList<Nanny.INanny>();
	private ImageListAdapter myListViewAdapter = null;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null; 
	private ViewGroup root = null;
	private Activity mAty = null;
	private AbLoadDialogFragment mDialogFragment = null;
	/**
	 * These filters are written only in refreshTask, so load-more keeps requesting pages with the
	 * filters of the last refresh even if the settings changed since; before any refresh they are
	 * null and 0.0.
	 */
	private String strCity;
	private double iMinPrice;
	private double iMaxPrice;
	private String strSpacies;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAty = activity;
		if (mAty instanceof MainActivity) {
			((MainActivity)mAty).setFragList(this);
		}
	}
	
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		root = (ViewGroup)inflater.inflate(R.layout.frag_main_list, null);
		
		
		mAbPullToRefreshView = (AbPullToRefreshView) root.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) root.findViewById(R.id.mListView);
		//设置一个空view,在没有数据是显示
		TextView tvEmptyForList = (TextView) root.findViewById(R.id.tvEmptyForList);
		mListView.setEmptyView(tvEmptyForList);
		
		//设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.
				getResources().getDrawable(R.drawable.progress_circular));
		
		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// 加载更多
				mDialogFragment = 
						AbDialogUtil.showLoadDialog(mAty, R.drawable.icon_load, StringUtils.fromRes(mAty, R.string.loading));
				mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
					
					@Override
					public void onLoad() {
						loadMoreTask();
					}
				});
				
			}
		});
		// The adapter is given listNannys itself, so later clear and addAll calls on this list are
		// what it displays.
		myListViewAdapter = new ImageListAdapter(mAty,listNannys,R.layout.item_frg_main_nanny_list);
		mListView.setAdapter(myListViewAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The position indexes listNannys directly, since the shown code adds no header
				// views to the list.
				AtyNannyInfo.launch(mAty, listNannys.get(position).getNannyId());

			}
		});
		
		// 判断网络是否可用
		if (NetworkManager.checkNetworkState(mAty)) {
			//显示进度框
			mDialogFragment = 
					AbDialogUtil.showLoadDialog(mAty, R.drawable.icon_load, StringUtils.fromRes(mAty, R.string.loading));
			// This first refresh only starts when the network check passed; otherwise the list
			// stays empty until the user pulls down.
			mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
				@Override
				public void onLoad() {
					refreshTask();
				}
			});
		}

		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						//显示进度框
						mDialogFragment = 
								AbDialogUtil.showLoadDialog(mAty, R.drawable.icon_load, StringUtils.fromRes(mAty, R.string.loading));
						mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
							
							@Override
							public void onLoad() {
								refreshTask();
							}
						});
					}
				});

		return root;
	}

	@Override
	public boolean useDefaultLoad() {
		return false;
	}

	public void refreshTask() {
		// With nothing saved, the first page is requested for the default city with prices from 0
		// to 300 and the default species string.
		currentPage = 1;
		strCity = SettingAO.getString("string_choosen_city", "杭州市");
		iMinPrice = SettingAO.getInt("int_min_price", 0);
		iMaxPrice = SettingAO.getInt("int_max_price", 300);
		strSpacies = SettingAO.getString("string_species_chosen", "00000");
		
		
		NannyAction.getNannyListInfos(mAty, strCity, iMinPrice,
				iMaxPrice, strSpacies, currentPage, new HttpCallback() {

					@Override
					public boolean onSuccessGetObjectList(int resultCode,
							ArrayList<Object> list) {

						// The existing list object is cleared and refilled rather than replaced,
						// because the adapter holds a reference to it.
						listNannys.clear();
						listNannys.addAll(Lists.cast(list, Nanny.INanny.class));

						myListViewAdapter.notifyDataSetChanged();

						// 移除对话框
						AbDialogUtil.removeDialog(mAty);

						mAbPullToRefreshView.onHeaderRefreshFinish();
						// Re-enabled here because a short page in an earlier load-more may have
						// switched it off.
						mAbPullToRefreshView.setLoadMoreEnable(true);
						return true;
					}
				});
	}

	public void loadMoreTask() {

		// The page number is advanced before the request is sent, and taken back if it fails.
		currentPage++;

		NannyAction.getNannyListInfos(mAty, strCity, iMinPrice,
				iMaxPrice, strSpacies, currentPage, new HttpCallback() {

					@Override
					public boolean onSuccessGetObjectList(int resultCode,
							ArrayList<Object> list) {

						// New items are appended after the pages already shown, keeping earlier
						// positions valid for item clicks.
						listNannys.addAll(Lists
								.cast(list, Nanny.INanny.class));

						myListViewAdapter.notifyDataSetChanged();
						AbDialogUtil.removeDialog(mAty);

						mAbPullToRefreshView.onFooterLoadFinish();

						// A page with fewer than 10 items is treated as the last one: with 7
						// items, load-more stays off until the next refresh; with exactly 10 it
						// stays on, and the next pull may return nothing.
						if (list.size() < 10) {
							mAbPullToRefreshView.setLoadMoreEnable(false);
						}
						return true;
					}

					@Override
					public boolean onFailure(int resultCode, String content, Throwable error) {
						// The page was not loaded: the next pull asks for it again.
						currentPage--;
						mAbPullToRefreshView.onFooterLoadFinish();
						return false;
					}
				});
	}
}
