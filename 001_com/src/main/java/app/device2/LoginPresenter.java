/*
 * Builds RxJava Flowable chains that fetch account, device and settings data from LoginApi, hand
 * the raw response to RemoteDataParser, and store results in DeviceCache or FeatureGate. Several
 * loaders page recursively: after each page a continue method reads a total kept in DeviceCache
 * and, while pages remain, returns the chain for the next page through flatMap, so true is emitted
 * only once no further page is needed. getRemoteDevice, getKvmDevice and refreshSecuritySetting
 * look in DeviceCache first and skip the request when the cached value qualifies. fetchPages and
 * fetchAllPages set the remote count that continuePagedFetch reads on page 1.
 */
package app.device2;

import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.SecuritySettingResult;
import com.brivatia.sunlogin.bean.avatar.DeviceAvatarInfo;
import com.brivatia.sunlogin.bean.hostinfo.EnterpriseFunction;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteKvmConfig;

import app.util.AppLog;
import app.util.XmlParser;

import io.reactivex.Flowable;

import org.reactivestreams.Publisher;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginPresenter {

	public static    Flowable<DeviceAvatarInfo> fetchAvatar() {
		return LoginApi.getAccountInfo()
				.map(RemoteDataParser::parseAvatarInfo);
	}

	/**
	 * Loads the paged device list from page 1, passing LoginApi.timeoutMillis as the page size;
	 * errors are turned into a value by RemoteDataParser.handleApiError instead of reaching the
	 * subscriber.
	 */
	public static  Flowable<Boolean> refreshLargeRemotes () {
		return fetchPages(1,LoginApi.timeoutMillis, false)
				.onErrorReturn(RemoteDataParser::handleApiError);
	}
	public static Flowable<Boolean> fetchPages(int page, final int pageSize, final boolean isSuccess) {
		// The same value is stored as the remote count before the first request, because
		// continuePagedFetch reads it on page 1 to cap the page size.
		DeviceCache.setRemoteCount(LoginApi.timeoutMillis);
		return fetchPagedDevices(page, pageSize, isSuccess, "");
	}
	/**
	 * saveDevice caches the parsed device, or turns a device with an empty remote id into an
	 * error.
	 */
	public static  Flowable<RemoteDevice> fetchRemoteDevice(String hostClientId) {
		return LoginApi.getDeviceDetail(hostClientId)
				.map(RemoteDataParser::parseRemoteDevice)
				.flatMap(LoginPresenter::saveDevice);
	}
	public static Flowable<RemoteDevice> getRemoteDevice(String hostClientId) {
		RemoteDevice remoteDevice = DeviceCache.findRemoteDevice(hostClientId);
		// A cached device is reused only when it is marked as refreshed; otherwise, including when
		// none is cached, the detail is fetched.
		if (remoteDevice != null && remoteDevice.isRefreshDevice()) {
			return Flowable.just(remoteDevice);
		}
		return  fetchRemoteDevice (hostClientId);
	}
	/**
	 * Pages through all devices 1000 at a time; on failure the cached groups are cleared and false
	 * is emitted rather than an error.
	 */
	public static Flowable<Boolean> refreshAllDevices() {
		return fetchDevicesPage(true,1,1000, false)
				.onErrorReturn(LoginPresenter::clearDevices);
	}

	public static Flowable<Boolean> fetchDevicesPage(final boolean isRefresh, int positon, final int pageSize,boolean isMore) {
		// isMore is false for the first page and true for every page that continueDevicesPage
		// chains after it.
		return LoginApi.listDevices(isRefresh, positon, pageSize)
				.map(content -> parseDeviceState(isMore, content))
				.flatMap(result -> continueDevicesPage(positon, pageSize, isRefresh, result));
	}

	public static Flowable<RemoteDevice>  fetchKvmDevice(String hostClientId) {
		// On any error the cached device for this id is emitted unchanged instead of the error.
		return LoginApi.getDeviceModules(hostClientId)
				.map(content -> attachKvmConfig(hostClientId, content))
				.onErrorReturn(throwable -> fallbackDevice(hostClientId, throwable));
	}
	public static Flowable<RemoteDevice> getKvmDevice(String hostClientId) {
		RemoteDevice remoteDeviceEntity = DeviceCache.findRemoteDevice(hostClientId);
		// KVM info is requested only for a device that is uncached, or cached, online and not yet
		// refreshed; a refreshed or offline cached device is returned as is.
		if (remoteDeviceEntity != null && (remoteDeviceEntity.isRefreshKvmInfo() || !DeviceInfoUtils.isStatusOnline(remoteDeviceEntity))) {
			return Flowable.just(remoteDeviceEntity);
		}
		return fetchKvmDevice(hostClientId);
	}
	public static Flowable<Boolean> fetchSecurityState() {
		return LoginApi.getServerInfo()
				.map(RemoteDataParser::parseRecentDevices);
	}
	public static Flowable<Boolean> fetchLargeRemotes () {
		// Starts record paging at page 1, 100 per page, with the refresh flag off.
		return fetchKvmPage(1, 100, false);
	}

	public static Flowable<Boolean> fetchKvmPage(int pageIndex,final int pageSize, final boolean isRefresh) {
		// parseCount yields how many items the page held, and continueKvmPage uses that count to
		// decide whether another page follows.
		return LoginApi.listRecords(pageIndex, pageSize)
				.map(jsonResponse -> parseCount(isRefresh, jsonResponse))
				.flatMap(personal -> continueKvmPage(pageIndex, personal));
	}

	public static Flowable<Boolean> fetchPagedDevices(int pageIndex, final int pageSize, final boolean isRefresh, String keyword) {
		// Each page is parsed with isRefresh, which is the caller's value on page 1 and true on
		// the pages chained after it.
		return LoginApi.searchGroups(pageIndex, pageSize,"",keyword)
				.map(jsonResponse -> parseDeviceFlag(isRefresh, jsonResponse))
				.flatMap(personal -> continuePagedFetch(pageSize, pageIndex, keyword, personal));
	}
	public static Flowable<Boolean> fetchAllPages(String keyword) {
		// Like fetchPages but with a search keyword; the remote count is set first so page 1 is
		// capped by it.
		DeviceCache.setRemoteCount(LoginApi.timeoutMillis);
		return fetchPagedDevices(1, LoginApi.timeoutMillis, false, keyword)
				.onErrorReturn(RemoteDataParser::handleApiError);
	}
	public static Flowable<Boolean> refreshEnterpriseFunction() {
		// Only enterprise accounts fetch functions; others get true at once with no request.
		if (FeatureGate.isEnterprise()) {
			return LoginApi.getSystemInfo()
					.map(RemoteDataParser::parseEnterpriseFunctions)
					.map(LoginPresenter::applyEnterpriseFunction);
		}
		return  Flowable.just(true);
	}
	public static Flowable<Boolean> refreshSecuritySetting() {
		// Once a result has been saved, the cached flag is emitted with no request.
		if (DeviceCache.isReady()) {
			return Flowable.just(DeviceCache.isLoaded());
		}
		// Otherwise the flag is whether the large_remotes setting is enabled, and saveLargeRemotes
		// stores it.
		return LoginApi.getSecuritySettings()
				.map(LoginPresenter::hasLargeRemotes)
				.doOnNext(LoginPresenter::saveLargeRemotes);
	}
	public static  Boolean parseDeviceFlag(boolean force, String content) throws Exception {
		return RemoteDataParser.parseRemoteDevices(content, force);
	}

	// 首页时每页数量不超过设备总数，未取完则继续请求下一页
	public static Publisher<Boolean> continuePagedFetch(int pageSize, int pageIndex, String keyword, Boolean allDevices) throws Exception {
		// Example: pageSize 50, remote count 30, total 70. Page 1 caps the size to 30, and 30 < 70
		// chains page 2 with size 30. Then 60 < 70 chains page 3, and 90 >= 70 stops and emits
		// true. The capped size is passed on, so later pages keep it, and a total of 0 or less
		// stops after the first page.
		int totalCount = DeviceCache.getGroupCount();
		if (pageIndex == 1) {
			pageSize = Math.min(pageSize, DeviceCache.getRemoteCount());
		}
		if (totalCount > 0 && pageIndex * pageSize < totalCount) {
			return fetchPagedDevices(pageIndex + 1, pageSize, true, keyword);
		}
		return Flowable.just(true);
	}

	public static Boolean applyEnterpriseFunction(EnterpriseFunction function) throws Exception {
		FeatureGate.clearDeviceState(function);
		return true;
	}

	public static Boolean hasLargeRemotes(SecuritySettingResult result) throws Exception {
		return result.hasEnabledSetting("large_remotes");
	}

	public static void saveLargeRemotes(Boolean enabled) throws Exception {
		// The value is stored before the ready flag, so a caller that sees ready reads the saved
		// value.
		DeviceCache.setLoaded(enabled);
		DeviceCache.setReady(true);

	}
	public static Publisher<RemoteDevice>  saveDevice(RemoteDevice remoteDeviceEntity) throws Exception {
		// Only a device with a non-empty remote id is written to the cache; otherwise the chain
		// fails with ApiException 111110.
		if (!TextUtils.isEmpty(remoteDeviceEntity.getRemoteId())) {
			DeviceCache.updateRemoteDevice(remoteDeviceEntity);
			return  Flowable.just(remoteDeviceEntity);
		}
	return	Flowable.error(new ApiException(111110,"http_request_fail"));
	}
	public static  Boolean clearDevices(Throwable throwable) throws Exception {
		DeviceCache.setDeviceGroups(null, false);
		return false;
	}

	public static  Boolean parseDeviceState(boolean isMode, String content) throws Exception {
		return RemoteDataParser.parseGroupResponse(content, isMode);
	}

	public  static Publisher<Boolean> continueDevicesPage(int pageIndex, final int pageSize, final boolean isRefresh, Boolean personal) throws Exception {
		// getSortType() serves as the total to page against. Example: pageSize 1000 and a total of
		// 2500: page 1 (1000 < 2500) chains page 2, page 2 (2000 < 2500) chains page 3, and page 3
		// (3000) stops. A value of 0 or less stops after page 1.
		int sortType = DeviceCache.getSortType();
		if (sortType > 0 && pageIndex * pageSize < sortType) {
			return fetchDevicesPage(isRefresh, pageIndex + 1, pageSize,true);
		}
		return Flowable.just(true);
	}

	public static Publisher<Boolean> continueKvmPage(int pageIndex,  Integer search) throws Exception {
		// A count of exactly 100 means a full page, so the next page is requested, again 100 per
		// page with refresh on; any other count ends the paging.
		if (search == 100) {
			return fetchKvmPage(pageIndex + 1, 100, true);
		}
		return Flowable.just(true);
	}

	public static String parseKvmAutoAp(String result) {
		// Reads configs[0].config from the JSON, parses it as XML tags and returns the autoap
		// entry. Empty input, a missing configs key, an empty array or a missing config key all
		// give an empty string. Any exception is logged and also gives an empty string.
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray array;
				if (jsonObject.has("configs")) {
					array = jsonObject.getJSONArray("configs");
					if (array != null && array.length() > 0) {
						JSONObject object = array.getJSONObject(0);
						if (object.has("config")) {
							String config = object.getString("config");
							return (String) XmlParser.parseXmlTags(config).get("autoap");
						}
					}
				}
			}
		} catch (Exception e) {
			AppLog.info(AppLog.tag, "parseKvmConfig fail "+e.getMessage());
		}
		return "";
	}

	public static RemoteDevice attachKvmConfig(String hostClientId, String content) throws Exception {
		// The cached device, if any, is marked KVM-refreshed so getKvmDevice stops refetching it,
		// and gets a new config holding the autoap value. With nothing cached, nothing changes and
		// null is returned.
		String kvmAutoap = parseKvmAutoAp(content);
		RemoteDevice deviceEntity = DeviceCache.findRemoteDevice(hostClientId);
		if (deviceEntity != null) {
			deviceEntity.setRefreshKvmInfo(true);
			RemoteKvmConfig remoteKvmConfig = new RemoteKvmConfig();
			remoteKvmConfig.setAutoAp(kvmAutoap);
			deviceEntity.setRemoteKvmConfig(remoteKvmConfig);
		}
		return deviceEntity;
	}

	public static RemoteDevice fallbackDevice(String hostClientId, Throwable throwable) throws Exception {
		return DeviceCache.findRemoteDevice(hostClientId);
	}

	public static Integer parseCount(boolean personal, String jsonResponse) throws Exception {
		return RemoteDataParser.parseWakeUpDevices(jsonResponse, personal);
	}
}
