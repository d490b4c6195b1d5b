/*
 * Lists the entries of one public page, chosen by the "pid" intent extra, with pull-to-refresh and
 * a live search box. loadDetail fetches the list on a background HttpTask. On success it refills
 * catList, points the adapter back at it and calls initViews, which sets the row click handler,
 * builds SourceDateList with sort letters through filledData and attaches the search watcher.
 * Typing runs filterData, which picks matching entries from SourceDateList, sorts them by pinyin
 * and gives that list to the adapter. Tapping a row opens UserHomeAct with that entry's uid and
 * name.
 */
package com.pribeno.ihome;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.frame.util.URLImageGetter;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.CateGroies;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.pullrefreshview.PullToRefreshBase;
import com.pribeno.ihome.pullrefreshview.PullToRefreshListView;
import com.pribeno.ihome.sortview.CharacterParser;
import com.pribeno.ihome.sortview.ClearEditText;
import com.pribeno.ihome.sortview.PublicPinyinComparator;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.EmotionUtil;
import com.pribeno.ihome.utils.HttpTask;
import com.pribeno.ihome.xmpp.modle.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PublicSecondActivity extends BaseActivity {
	@ViewInject(R.id.data_list)
	private PullToRefreshListView ptrlv;
	/**
	 * Holds the same entries as catList in a separate list, rebuilt by each successful load.
	 * filterData searches it, and with an empty query sorts and shows this list itself.
	 */
	private List<CateGroies> SourceDateList;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PublicPinyinComparator pinyinComparator;

	/** 清除输入框 **/
	private ClearEditText mClearEditText;
	private List<CateGroies> catList;// 公共主页集合
	private PublicAdapter adapter;
	private String pid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_layout_second);
		ViewUtils.inject(this);
		setTitle("公共主页");
		initGoBack();
		pid = getIntent().getStringExtra("pid");
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setScrollLoadEnabled(true);
		// Both refresh callbacks call loadDetail with the same pid, so either one reloads the
		// whole list rather than adding to it.
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadDetail(pid);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadDetail(pid);
			}

		});
		// The last-updated label is set once at creation; later loads do not change it.
		String date = CommonUtil.getStringDate();
		ptrlv.setLastUpdatedLabel(date);
		// The inherited loadingDialog is cancelled in loadDetail's callback whether or not the
		// load succeeded.
		loadingDialog.show();
		catList = new ArrayList<CateGroies>();
		// The adapter starts on catList. Filtering later points it at a different list through
		// updateListView, and each load points it back at catList.
		adapter = new PublicAdapter(catList);
		ptrlv.getRefreshableView().setAdapter(adapter);
		loadDetail(pid);

	}

	/**
	 * Runs after each successful load. The click handler uses adapter.getItem, so a tap resolves
	 * against whichever list the adapter currently shows, filtered or not.
	 */
	private void initViews(List<CateGroies> calist) {
		ptrlv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CateGroies cate = (CateGroies) adapter.getItem(position);
						Intent intent = new Intent(getApplicationContext(),UserHomeAct.class);
						intent.putExtra("uid", cate.uid);
						intent.putExtra("uname", cate.name);
						startActivity(intent);
					}

				});
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PublicPinyinComparator();

		// 根据a-z进行排序源数据
		SourceDateList = filledData(calist);

		// The watcher is attached only after SourceDateList is built, because filterData iterates
		// that list.
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 直接对输入框的内容进行过滤
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 */
	private List<CateGroies> filledData(List<CateGroies> list) {
		// Sets each entry's sort letter directly on the existing objects and collects them into a
		// new list. For example, a spelling of "beijing" gives "B", while a spelling that starts
		// with a digit or any other non-letter gives "#". A null input returns null.
		List<CateGroies> mSortList = new ArrayList<CateGroies>();
		if (list != null) {
			for (CateGroies cr : list) {
				// 汉字转换成拼音
				String pinyin = characterParser.getSpelling(cr.name);
				// This assumes getSpelling returns at least one character for every name.
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					cr.setSortLetters(sortString.toUpperCase());
				} else {
					cr.setSortLetters("#");
				}
				mSortList.add(cr);
			}
			return mSortList;
		}
		return null;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	protected void filterData(String filterStr) {
		// An empty query shows SourceDateList itself, which the sort below then reorders in place.
		// Otherwise a name matches when it contains the query or when its spelling starts with it;
		// both tests are case-sensitive.
		List<CateGroies> filterDateList = new ArrayList<CateGroies>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (CateGroies sortModel : SourceDateList) {
				String name = sortModel.name;
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSpelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	// 查询详情
	private void loadDetail(final String pub_id) {

		// The task runs with no arguments, so params is empty and pub_id comes from the enclosing
		// call.
		new HttpTask<User, Void, List<CateGroies>>() {

			protected List<CateGroies> doInBackground(User... params) {
				UserEngine instance = BeanFactory.getInstance(UserEngine.class);
				return instance.getCategroiesList(pub_id);
			}

			protected void onPostExecute(List<CateGroies> result) {

				super.onPostExecute(result);
				loadingDialog.cancel();
				// A failed load (null) keeps the list shown.
				if (result != null) {
					catList.clear();
					// catList is refilled in place and the adapter pointed back at it, since a filter
					// may have left it on a filtered list.
					catList.addAll(result);
					adapter.updateListView(catList);
					initViews(catList);
				}
				// Both refresh indicators are stopped after every attempt, whether it succeeded or
				// not.
				ptrlv.onPullDownRefreshComplete();
				ptrlv.onPullUpRefreshComplete();
			}

		}.execute();
	}

	/**
	 * Caches one row's views in the row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView icon;
		TextView name, content;
	}

	public class PublicAdapter extends BaseAdapter {
		/**
		 * This is whatever list updateListView last received; getCount, getItem and getView all
		 * read it.
		 */
		public List<CateGroies> lists;
		private BitmapUtils bitmapUtils;

		public PublicAdapter(List<CateGroies> lists) {
			this.lists = lists;
			bitmapUtils = new BitmapUtils(getApplicationContext());
		}

		public void updateListView(List<CateGroies> list) {
			this.lists = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are positions, so they change whenever the list is filtered or reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when there is none to recycle; a recycled row gets its holder
			// back from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.public_second_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The avatar URL is the fixed avatar path followed by the entry's avatar field.
			bitmapUtils
					.display(
							holder.icon,
							"http://campus.example/ihome/data/avatar/"
									+ lists.get(position).avatar);
			holder.name.setText(lists.get(position).name);
			if (lists.get(position).message != null) {
				// A message containing both "[" and "]" is treated as emotion codes of the form
				// "[:" + 2–20 lowercase letters + "]", for example "[:smile]". Any other message
				// is rendered as HTML, and its images are fetched by URLImageGetter.
				if (lists.get(position).message.indexOf("[") != -1&&lists.get(position).message.indexOf("]") != -1){
					String zhengze = "\\[:[a-z]{2,20}\\]";
					SpannableString expressionString = EmotionUtil
							.getExpressionString(getApplicationContext(),
									lists.get(position).message, zhengze);
					holder.content.setText(expressionString);
				}
				else{
					// A new URLImageGetter is created on each bind and tied to this row's content
					// view.
					URLImageGetter ReviewImgGetter = new URLImageGetter(PublicSecondActivity.this,holder.content);	
					holder.content
					.setText((Html.fromHtml(lists.get(position).message,
							ReviewImgGetter, null)));
				}

			}
			return convertView;
		}

	}
}
