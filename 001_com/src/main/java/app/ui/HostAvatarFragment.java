/*
 * Lets the user pick the host icon style from a list that comes from a per-user local cache, or
 * from the network when the cache is missing or incomplete; a fetched list is cached as well. The
 * adapter's selected position starts at the item whose type equals the current style and moves
 * with taps. On back, whether from the system or the title button, a changed selection marks the
 * host online, posts the new style, writes it to the cache and returns with "avatartype" set to
 * true; otherwise it just goes back.
 */
package app.ui;

import app.adapter.BaseHolderAdapter;
import app.device2.HostSettings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.HostAvatar;
import com.brivatia.sunlogin.bean.HostAvatarInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.AppHelper;
import app.util.AvatarLoader;
import app.util.ImageLoader;
import app.util.LoadingView;
import app.util.MmkvPreferences;
import app.util.NotificationHelper;
import app.util.RxUtils;
import app.ads2.ScreenUtils;
import app.util.ViewHolder2;

import app.fragment.BaseFragment;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class HostAvatarFragment extends BaseFragment {

	private ListView avatarList;
	private ArrayList<HostAvatarInfo> avatarInfos;
	/**
	 * Style in force when the list was shown; on back it is compared with the selection to decide
	 * whether anything is saved.
	 */
	private String originalStyle;
	private String selectedStyle;
	private BaseHolderAdapter<HostAvatarInfo> avatarAdapter;
	private String userName;
	private String password;
	private ImageView selectedIcon;
	private HostAvatar hostAvatar;
	private View rootView;
	/**
	 * The avatar fetch subscription, disposed in onDestroy; it stays null when the cache is used.
	 */
	private Disposable subscription;
	private Activity activity;

	/**
	 * init member data
	 */
	private void initData() {
		//优先使用本地缓存的头像列表，否则请求网络
		hostAvatar = (HostAvatar)MmkvPreferences.getObject("host_avatar_style_tabs_" + userName,getActivity());
		// The cache is used only if it has a non-empty style and at least one icon entry;
		// otherwise the loading view is shown and the list is fetched.
		if (hostAvatar != null && !TextUtils.isEmpty(hostAvatar.getAvatarStyle()) && hostAvatar.getInfos().size()>0) {
			showAvatarList(hostAvatar);
		} else {
			LoadingView.showLoadingView(rootView);
			subscription = AvatarLoader.fetchAvatar(userName, password)
				.compose(RxUtils.applyMainSchedulers())
				.subscribe(this::onAvatarLoaded, this::onAvatarLoadFailed);
		}
	}

	/**
	 * init listener
	 */
	private void initListener() {
		avatarList.setOnItemClickListener((parent, view, position, id) -> onAvatarItemClick(parent, view, position, id));
	}

	@SensorsDataInstrumented
	private void onAvatarItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the row that is already selected changes nothing and is only tracked.
		if (avatarAdapter.getSelectedPosition() != position) {
			//点击事件。【更多-更改图标样式】
			AnalyticsHelper.recordEvent(getActivity(), "_more_setting_switch_icon_style");
			avatarAdapter.setSelectedPosition(position);
			avatarAdapter.notifyDataSetChanged();
		}
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	/**
	 * init UI
	 *
	 * @param view
	 */
	private void initView(View view) {
		TextView headTitleView = (TextView) view.findViewById(R.id.g_headtitle_title_textview);
		headTitleView.setText(R.string.host_edit_info_icon);
		view.findViewById(R.id.g_headtitle_right_button).setVisibility(View.INVISIBLE);
		avatarList = (ListView) view.findViewById(R.id.host_avatar_list);
	}

	@Override
	public boolean onBackPressed() {
		// A null adapter means the list was never shown, and -1 that no style matched, so there
		// is nothing to save.
		if (avatarAdapter != null && avatarAdapter.getSelectedPosition() != -1) {
			int position = avatarAdapter.getSelectedPosition();
			selectedStyle = avatarInfos.get(position).getAvatarType();
			// originalStyle is non-null here, because a non-null adapter means showAvatarList ran,
			// and it only runs after the style was checked as non-empty.
			if (!originalStyle.equals(selectedStyle)) {
				HostSettings.getInstance().setOnline(true);
				NotificationHelper.postMessageWithHandler(userName, password, AppHelper.getAppVersionName(), null, null, null, null, selectedStyle);
				if (hostAvatar == null) {
					hostAvatar = new HostAvatar();
				}
				hostAvatar.setAvatarStyle(selectedStyle);
				//数据存储到本地
				MmkvPreferences.putObject("host_avatar_style_tabs_" + userName,hostAvatar,getActivity());
				Bundle bundle = new Bundle();
				bundle.putBoolean("avatartype",true);
				backFragment(bundle);
			} else {
				backFragment();
			}
		} else {
			backFragment();
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		userName = getUserName();
		password = getPassword();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.tabmore_host_avatar_list, null);
			initView(rootView);
			initData();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RxUtils.disposeAll(subscription);
	}

	@Override
	public boolean onLeftClick() {
		// The title bar's left button reuses the back logic, so leaving that way also saves a
		// changed style.
		onBackPressed();
		return true;
	}

	/**
	 * show avatar list and select the current style
	 *
	 * @param avatar
	 */
	private void showAvatarList(HostAvatar avatar) {
		avatarInfos = avatar.getInfos();
		originalStyle = avatar.getAvatarStyle();
		avatarAdapter = new BaseHolderAdapter<HostAvatarInfo>(activity,avatarInfos,R.layout.host_avatar_list_item) {
			@Override
			public void bindItem(ViewHolder2 holder, HostAvatarInfo data) {
				holder.setText3(R.id.host_avatar_text,data.getAvatarText());
				ImageLoader.loadUrlCircularSized((ImageView) holder.findView(R.id.host_icon),data.getImageURL(), ScreenUtils.dpToPx(4, getActivity()),  R.drawable.icon_host_online);
				// The field is overwritten for each bound row, so it only refers to the indicator
				// of the row bound last.
				selectedIcon = (ImageView)holder.findView(R.id.item_selector);
				int selectedPosition = this.getSelectedPosition();
				// Rows are compared by equals with the item at the selected position; for example,
				// with position 2 selected, only the row whose data equals item 2 shows the
				// indicator.
				if (selectedPosition != -1 && this.getItem(selectedPosition).equals(data)) {
					selectedIcon.setVisibility(View.VISIBLE);
				} else {
					selectedIcon .setVisibility(View.INVISIBLE);
				}
			}
		};
		// The first entry whose type equals the current style is selected; if none matches, the
		// selection stays as the adapter already had it.
		for (int i =0;i<avatarInfos.size();i++) {
			if (avatarInfos.get(i).getAvatarType().equals(originalStyle)) {
				avatarAdapter.setSelectedPosition(i);
				break;
			}
		}
		avatarList.setAdapter(avatarAdapter);
		// The click listener is attached only once the adapter exists, because the handler reads
		// its selected position.
		initListener();
	}

	private void onAvatarLoaded(HostAvatar avatar) throws Exception {
		// The response is cached before it is checked, under the same per-user key that initData
		// reads.
		MmkvPreferences.putObject("host_avatar_style_tabs_" + getUserName(),avatar,getActivity());
		hostAvatar = avatar;
		LoadingView.hideLoading();
		// Same validity test as for the cache; an empty style or icon list shows a server error
		// instead of the list.
		if (avatar != null && !TextUtils.isEmpty(avatar.getAvatarStyle()) && avatar.getInfos().size()>0) {
			showAvatarList(avatar);
		} else {
			showDialogConfirm(getString(R.string.ServerError));
		}
	}

	private void onAvatarLoadFailed(Throwable throwable) throws Exception {
		LoadingView.hideLoading();
		showDialogConfirm(getString(R.string.ServerError));
	}
}
