/*
 * Wraps the chat server's backlog (to-do) endpoints for the current user: tags, backlog items,
 * chatlet settings, the notify setting and the latest home to-do. Each public call builds a
 * ChatServerRequest carrying the current user's token and turns the JSON reply into beans passed
 * to a listener callback. Failures pass the server code and message to a BizFailListener. Tab
 * lists, the tag and chat-server pair and the latest to-do are saved in a KeyValueDao under keys
 * prefixed by the user's chat server id and IM user. The two tab reads deliver the cached copy
 * first and then the fresh reply, so their listener can fire twice. The two RxJava-based calls
 * register their subscriptions in a shared CompositeDisposable, which clearRequest empties.
 */
package zenmeto.cn.xiaohui.upcoming;

import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一键办公
 */
public class UpcomingService {

	/**
	 * Marked volatile so the double-checked locking in getInstance never hands out a reference to
	 * an instance that is only partly built.
	 */
	private static volatile UpcomingService instance;

	/**
	 * Holds the subscriptions made by getAllTabList and getConditionUpcomingList, so clearRequest
	 * can cancel any that are still running.
	 */
	protected CompositeDisposable disposables = new CompositeDisposable();
	/**
	 * Every cache key below is stored in this single dao, obtained under the "UpcomingService"
	 * name, so clearCache wipes them all together.
	 */
	private KeyValueDao keyValueDao = KeyValueDao.getDao("UpcomingService");
	//upcoming list缓存的key
	private String backlogKey = "backlog_key";
	//首页展示的最新todo的key
	private String oneBacklogKey = "one_backlog_key";
	//tab列表缓存的key
	private String tabsKey = "tabs_key";
	//当前tab列表缓存的key
	private String currentTabsKey = "current_tabs_key";
	/**
	 * Tag used when logging JSON parse failures while reading the cache.
	 */
	private String logTag = UpcomingService.class.getSimpleName();

	/**
	 * Lazy singleton. The outer null check skips the lock once the instance exists. The inner
	 * check stops two threads that both passed the outer check from each creating an instance.
	 */
	public static UpcomingService getInstance() {
		if (instance == null) {
			synchronized (UpcomingService.class) {
				if (instance == null) {
					instance = new UpcomingService();
				}
			}
		}
		return instance;
	}


	//获取upcoming list的key
	private String getBacklogKey(int backlogType) {
		// Requires a logged-in current user. The key is chat server id + IM user + "backlog_key" +
		// type, so each account and backlog type gets its own entry. For example, server "s1",
		// user "u1" and type 2 give "s1u1backlog_key2".
		User user = UserService.getInstance().getCurrentUser();
		return user.getChatServerId() + user.getImUser() + backlogKey + backlogType;
	}

	//首页最新todo的key
	private String getOneBacklogKey() {
		// Same per-account prefix as the backlog key, but with no type suffix, because only one
		// latest to-do is cached per account.
		User user = UserService.getInstance().getCurrentUser();
		return user.getChatServerId() + user.getImUser() + oneBacklogKey;
	}

	//tab列表缓存key
	private String getTabsKey() {
		// Per-account key for the whole "tags"/"chatservers" reply that getAllTabList saves.
		User user = UserService.getInstance().getCurrentUser();
		return user.getChatServerId() + user.getImUser() + tabsKey;
	}

	//当前tab列表缓存key
	private String getCurrentTabsKey() {
		// Per-account key for the raw "data" array that fetchTabList saves.
		User user = UserService.getInstance().getCurrentUser();
		return user.getChatServerId() + user.getImUser() + currentTabsKey;
	}

	/**
	 * Returns null in four cases: no entry, a blank string, an empty array, or JSON that fails to
	 * parse (which is logged). Callers therefore only need to check for null, never for an empty
	 * array.
	 */
	private JSONArray loadCachedBacklogs(int backlogType) {
		if (keyValueDao.has(getBacklogKey(backlogType))) {

			try {
				// The key is rebuilt here rather than reused from the has() check, so it is read
				// from the current user again.
				String json = keyValueDao.get(getBacklogKey(backlogType));
				if (StringUtils.isBlank(json)) {
					return null;
				}
				JSONArray array = new JSONArray(json);
				if (array.length() == 0) {
					return null;
				}
				return array;
			} catch (Exception ex) {
				Log.e(logTag, ex.getMessage(), ex);
			}
		}

		return null;
	}

	//获取缓存中的tab列表
	private JSONObject loadCachedTabs() {
		// There is no blank-string check here. A blank or malformed value makes the JSONObject
		// constructor throw, and the catch logs it and returns null.
		if (keyValueDao.has(getTabsKey())) {
			try {
				String json = keyValueDao.get(getTabsKey());
				return new JSONObject(json);
			} catch (Exception ex) {
				Log.e(logTag, ex.getMessage(), ex);
			}
		}

		return null;
	}

	//获取缓存的当前tab列表
	private JSONArray loadCachedCurrentTabs() {
		// Unlike loadCachedBacklogs, an empty array that parses is returned as-is.
		// notifyCachedTabList then calls back with an empty tab list rather than skipping the
		// cached step.
		if (keyValueDao.has(getCurrentTabsKey())) {
			try {
				String json = keyValueDao.get(getCurrentTabsKey());
				if (StringUtils.isBlank(json)) {
					return null;
				}
				return new JSONArray(json);
			} catch (Exception ex) {
				Log.e(logTag, ex.getMessage(), ex);
			}
		}

		return null;
	}


	//添加tab

	public void addTab(String name, AddTagListener successListener, BizFailListener failListener) {
		// Sends type 1, the same value fetchTabList uses for listing, and POSTs the new tag name.
		User user = UserService.getInstance().getCurrentUser();
		int type = 1;
		ChatServerRequest.build().url("business/user/tag/add").param("token", user.getToken()).param("type", type).param("name", name).success(res -> {
			// optString returns "" when "tag_id" is missing, so the bean can carry an empty id
			// rather than null. The name comes from the caller's argument, not from the reply.
			String id = res.optString("tag_id");
			UpcomingTabBean tabBean = new UpcomingTabBean();
			tabBean.setName(name);
			tabBean.setId(id);
			successListener.callback(tabBean);
		}).fail(res -> {
			failListener.callback(res.code(), res.message());
		}).post();
	}

	//删除tab
	public void deleteTab(String id, BizIgnoreResultListener successListener, BizFailListener failListener) {
		User user = UserService.getInstance().getCurrentUser();
		// Unlike most calls here, this one is sent with get() rather than post().
		ChatServerRequest.build().url("business/user/tag/delete").param("token", user.getToken()).param("tag_id", id).success(res -> {
			successListener.callback();
		}).fail(res -> {
			failListener.callback(res.code(), res.message());
		}).get();
	}

	//获取缓存中的"tabs",并设置tab列表
	private void notifyCachedTabs(GetAllTabListListener successListener) {
		// Does nothing when the cache is missing or unreadable. The network reply in getAllTabList
		// is then the only callback.
		JSONObject json = loadCachedTabs();
		if (json != null) {
			notifyAllTabs(successListener, json);
		}
	}

	//获取upcoming list,并设置列表
	private void loadCachedBacklogsFiltered(int backlogType, String tagNames, String chatServerIds,
											GetUpcomingListListener successListener) {
		// Reads the cached backlog array for one type and filters it in memory. Nothing happens
		// when loadCachedBacklogs returns null, so the listener is not called at all.
		JSONArray array = loadCachedBacklogs(backlogType);
		if (array != null) {
			filterUpcomingList(array, tagNames, chatServerIds, successListener);
		}
	}


	//从服务器获取一条未办理的todo
	public void getOneUndoUpcomingFromOut(GetHomeTodoListener successListener, BizFailListener failListener) {
		// Fetches the latest to-do from the network via getHomeTodo. As a side effect, that call
		// refreshes the one-backlog cache.
		getHomeTodo(successListener, failListener);
	}

	//从缓存中获取一条未办理的todo
	public void getOneCacheUndoUpcomingFromOut(GetHomeTodoListener successListener, BizFailListener failListener) {
		// Reads the copy that getHomeTodo saved. A missing, blank, empty or unparsable entry is
		// reported through failListener with code -150 and an empty message.
		JSONArray array = loadCachedOneBacklogs();
		if (array == null) {
			failListener.callback(-150, "");
		} else {
			// Only the first element is used, matching what getHomeTodo hands out from a fresh
			// reply.
			JSONObject object = (JSONObject) array.opt(0);
			HomeTodoBean homeTodoBean = parseHomeTodo(object);
			successListener.callback(homeTodoBean);
		}
	}

	//获取缓存的一条todo
	private JSONArray loadCachedOneBacklogs() {
		// Same rules as loadCachedBacklogs: null for missing, blank, empty or unparsable data, so
		// a saved "[]" also leads to the -150 failure.
		if (keyValueDao.has(getOneBacklogKey())) {

			try {
				String json = keyValueDao.get(getOneBacklogKey());
				if (StringUtils.isBlank(json)) {
					return null;
				}
				JSONArray array = new JSONArray(json);
				int size = array.length();
				if (size > 0) {
					return array;
				}
			} catch (Exception ex) {
				Log.e(logTag, ex.getMessage(), ex);
			}
		}

		return null;
	}

	//deleteIcon为true时tab显示删除图标
	private void fetchTabList(boolean deleteIcon, GetTabListListener successListener, BizFailListener failListener) {
		// The cached list is delivered synchronously before the request starts. The listener may
		// then be called again with the server's list.
		notifyCachedTabList(deleteIcon, successListener);
		User user = UserService.getInstance().getCurrentUser();
		int type = 1;
		ChatServerRequest.build().url("business/user/tag/list").param("type", type).param("token", user.getToken()).success(res -> {
			JSONArray array = res.optJSONArray("data");
			if (array != null) {
				// The cache is only overwritten when "data" is present. A reply without it leaves
				// the old cached list in place but still reports an empty list, because parseTabs
				// returns an empty list for null.
				keyValueDao.save(getCurrentTabsKey(), array.toString());
			}
			ArrayList<UpcomingTabBean> tabs = parseTabs(deleteIcon, array);
			successListener.callback(tabs);
		}).fail(res -> {
			failListener.callback(res.code(), res.message());
		}).get();
	}

	//获得tab列表
	public void getTabList(GetTabListListener successListener, BizFailListener failListener) {
		// Tabs parsed without the delete icon flag.
		fetchTabList(false, successListener, failListener);
	}

	public void getWithDeleteTabList(GetTabListListener successListener, BizFailListener failListener) {
		// Same request as getTabList, but each bean is flagged to show a delete icon. Both
		// variants share one cache entry, since the flag is applied at parse time.
		fetchTabList(true, successListener, failListener);
	}

	//notify 缓存中的 tablist
	private void notifyCachedTabList(boolean deleteIcon, GetTabListListener successListener) {
		JSONArray array = loadCachedCurrentTabs();
		if (array != null) {
			ArrayList<UpcomingTabBean> tabs = parseTabs(deleteIcon, array);
			successListener.callback(tabs);
		}
	}


	//获得tab和待办事宜列表
	public void getAllTabList(GetAllTabListListener successListener, BizFailListener failListener) {
		//加载缓存数据,以便马上显示
		notifyCachedTabs(successListener);
		// The request runs inside the emitter on an io thread. A success emits the whole reply and
		// completes; a failure becomes a XiaohuiException carrying the server code.
		Disposable disposable = Observable.unsafeCreate((ObservableSource<JSONObject>) emitter -> {
			User user = UserService.getInstance().getCurrentUser();
			ChatServerRequest.build().url("business/user/backlog/listcondt").param("token", user.getToken()).success(res -> {
				emitter.onNext(res);
				emitter.onComplete();
			}).fail(res -> {
				emitter.onError(new XiaohuiException(res.code(), res.message()));
			}).get();
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
			// The entire reply is cached, so notifyCachedTabs can later rebuild both tab lists
			// from it.
			keyValueDao.save(getTabsKey(), res.toString());
			notifyAllTabs(successListener, res);
		}, ex -> {
			// Only XiaohuiException reaches failListener. Any other error, such as an exception
			// thrown inside the subscriber, ends the stream without a callback.
			if (ex instanceof XiaohuiException) {
				int code = ((XiaohuiException) ex).getCode();
				String msg = ex.getMessage();
				failListener.callback(code, msg);
			}
		});
		// Registered so clearRequest can dispose it if the caller leaves before the reply arrives.
		disposables.add(disposable);
	}

	//notify获取到的tab和待办事宜列表
	private void notifyAllTabs(GetAllTabListListener successListener, JSONObject res) {
		// Missing "tags" or "chatservers" arrays become null here, which parseTabs turns into
		// empty lists. The listener therefore always gets two non-null lists.
		JSONArray backlogTagsArray = res.optJSONArray("tags");
		JSONArray backlogChatServerArray = res.optJSONArray("chatservers");
		deliverTabs(successListener, backlogTagsArray, backlogChatServerArray);
	}

	private void deliverTabs(GetAllTabListListener successListener, JSONArray backlogTagsArray, JSONArray backlogChatServerArray) {
		// Both lists are parsed with the delete icon off, whether they come from the cache or the
		// network.
		ArrayList<UpcomingTabBean> tabs = parseTabs(false, backlogTagsArray);
		ArrayList<UpcomingTabBean> chatServerTabs = parseTabs(false, backlogChatServerArray);
		successListener.callback(tabs, chatServerTabs);
	}

	//新增待办事宜
	public void addUpcoming(String content, String tagIds, long alarmTime, String imgUrl, String imgThumbUrl, int type, AddUpcominSucListener successListener, BizFailListener failListener) {
		User user = UserService.getInstance().getCurrentUser();
		JsonRestRequest.RequestWrapper req = ChatServerRequest.build();
		String urlPath = "business/user/backlog/add";
		// An alarm of 0 is sent as null, so zero means no alarm. Any other value is passed through
		// unchanged.
		req.url(urlPath).param("token", user.getToken()).param("content", content).param("tag_ids", tagIds).param("alarm", alarmTime == 0 ? null : alarmTime);
		req.param("type", type);
		// The image URL and thumbnail are each sent only when non-blank, so either one can be
		// omitted independently.
		if (StringUtils.isNotBlank(imgUrl)) {
			req.param("content_url", imgUrl);
		}
		if (StringUtils.isNotBlank(imgThumbUrl)) {
			req.param("content_thumb", imgThumbUrl);
		}
		req.success(res -> {
			String backlogId = res.optString("backlog_id");
			successListener.callback(backlogId);
		}).fail(res -> {
			failListener.callback(res.code(), res.message());
		}).post();
	}

	/**
	 * 修改待办事件
	 *
	 * @param type 不为0时设置to_type为1
	 */
	public void editUpcoming(String id, String content, String tagIds, long alarmTime, int type,
							 BizIgnoreResultListener successListener, BizFailListener failListener) {
		User user = UserService.getInstance().getCurrentUser();
		JsonRestRequest.RequestWrapper req = ChatServerRequest.build();
		String urlPath = "business/user/backlog/edit";
		// Unlike addUpcoming, the alarm is sent even when it is 0.
		req.url(urlPath).param("token", user.getToken()).param("backlog_id", id).param("content", content).param("tag_ids", tagIds).param("alarm", alarmTime);
		// The actual type value is not sent. Any non-zero type becomes "to_type" 1, and 0 leaves
		// the field out.
		if (type != 0) {
			req.param("to_type", 1);
		}
		req.success(res -> {
			successListener.callback();
		}).fail(res -> {
			failListener.callback(res.code(), res.message());
		}).post();
	}

	//设置事宜状态
	public void setUpcomingStatus(String chatServerId, String upcomingId, int status, String username, BizIgnoreResultListener successListener, BizFailListener failListener) {
		User user = UserService.getInstance().getCurrentUser();
		// Besides the backlog id, the item is addressed by chat server id and IM user name, as in
		// getOneUpcoming and deleteUpcoming.
		ChatServerRequest.build().url("business/user/backlog/setstatus").param("token", user.getToken()).param("backlog_id", upcomingId).param("status", status).param("chatserver_id", chatServerId).param("im_user_name", username).success(res -> {
			successListener.callback();
		}).fail(res -> {
			failListener.callback(res.code(), res.message());
		}).post();
	}

	//根据backlog id获取一条 upcoming
	public void getOneUpcoming(String chatServerId, String backlogId, String username, GetOneUpcomingListener successListener, BizFailListener failListener) {
		User user = UserService.getInstance().getCurrentUser();
		ChatServerRequest.build().url("business/user/backlog/get").param("token", user.getToken()).param("backlog_id", backlogId).param("chatserver_id", chatServerId).param("im_user_name", username).success(res -> {
			// The item is read from the "data" object. If that object is missing, parseUpcoming
			// returns null and the listener receives null.
			JSONObject json = res.optJSONObject("data");
			UpcomingBean upcoming = parseUpcoming(json);
			successListener.callback(upcoming);
		}).fail(res -> {
			failListener.callback(res.code(), res.message());
		}).post();
	}


	//删除 upcoming
	public void deleteUpcoming(String backlogId, String chatServerId, String username, int type, BizIgnoreResultListener successListener, BizFailListener failListener) {
		User user = UserService.getInstance().getCurrentUser();
		ChatServerRequest.build().url("business/user/backlog/delete").param("token", user.getToken()).param("backlog_id", backlogId).param("chatserver_id", chatServerId).param("im_user_name", username).success(res -> {
			successListener.callback();
		}).fail(res -> {
			failListener.callback(res.code(), res.message());
		}).post();
	}

	//清除所有缓存
	public void clearCache() {
		// Clears the whole dao, which covers the cached entries of every account, not just the
		// current user's.
		keyValueDao.clear();
	}

	//条件筛选列表查询
	public void getConditionUpcomingList(int pageNum, int pageSize, String tagNames, String chatServerIds, GetUpcomingListListener
			successListener, BizFailListener failListener) {

		// Builds a paged POST. Tag names and chat server ids are added only when non-blank, while
		// page number and page size are always sent.
		Disposable disposable = Observable.unsafeCreate((ObservableSource<JSONObject>) emitter -> {
			User user = UserService.getInstance().getCurrentUser();
			JsonRestRequest.RequestWrapper wrapper = ChatServerRequest.build();
			wrapper.url("business/user/backlog/list").param("token", user.getToken());
			if (StringUtils.isNotBlank(tagNames)) {
				wrapper.param("tag_names", tagNames);
			}
			if (StringUtils.isNotBlank(chatServerIds)) {
				wrapper.param("chatserver_ids", chatServerIds);
			}
			wrapper.param("page_num", pageNum);
			wrapper.param("page_size", pageSize);
			wrapper.success(res -> {
				emitter.onNext(res);
				emitter.onComplete();
			}).fail(res -> {
				emitter.onError(new XiaohuiException(res.code(), res.message()));
			}).post();
		}).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(res -> {
			JSONArray backlogArray = res.optJSONArray("data");
			// optBoolean gives false when "has_next" is absent, so a missing flag reads as no
			// further page.
			boolean hasNext = res.optBoolean("has_next");
			notifyUpcomingList(successListener, backlogArray, hasNext);
		}, ex -> {
			if (ex instanceof XiaohuiException) {
				int code = ((XiaohuiException) ex).getCode();
				String msg = ex.getMessage();
				failListener.callback(code, msg);
			}
		});

		// Tracked like getAllTabList's subscription so clearRequest can cancel it.
		disposables.add(disposable);
	}

	/**
	 * Splits items by status: 1 goes to the first list, and every other value goes to the second.
	 * For example, statuses [1, 3, 1] give two items in the first list and one in the second. A
	 * null array yields two empty lists.
	 */
	private void notifyUpcomingList(GetUpcomingListListener successListener, JSONArray backlogArray,
									boolean hasNext) {
		ArrayList<UpcomingBean> upcomings = new ArrayList<>();
		ArrayList<UpcomingBean> didUpcomingBeans = new ArrayList<>();
		if (backlogArray != null) {
			for (int i = 0; i < backlogArray.length(); i++) {
				UpcomingBean upcomingBean = parseUpcoming(backlogArray.optJSONObject(i));
				int status = upcomingBean.getStatus();
				if (status == 1) {
					upcomings.add(upcomingBean);
				} else {
					didUpcomingBeans.add(upcomingBean);
				}
			}
		}
		successListener.callback(upcomings, didUpcomingBeans, hasNext);
	}

	/**
	 * Filters an array already in memory with exact string matches. There are four branches,
	 * depending on which of tagName and chatServerId are blank. The result always reports hasNext
	 * as false.
	 */
	private void filterUpcomingList(JSONArray backlogArray, String tagName, String chatServerId,
									GetUpcomingListListener successListener) {
		ArrayList<UpcomingBean> upcomings = new ArrayList<>();
		ArrayList<UpcomingBean> didUpcomingBeans = new ArrayList<>();
		if (backlogArray == null || backlogArray.length() == 0) {
			successListener.callback(upcomings, didUpcomingBeans, false);

		}
		// With neither filter set, nothing is filtered and the items are just split by status.
		if (StringUtils.isBlank(tagName) && StringUtils.isBlank(chatServerId)) {
			notifyUpcomingList(successListener, backlogArray, false);
			return;
		} else if (StringUtils.isBlank(tagName) && StringUtils.isNotBlank(chatServerId)) {
			//按chatServerId筛选
			if (backlogArray != null) {
				for (int i = 0; i < backlogArray.length(); i++) {
					UpcomingBean upcomingBean = parseUpcoming((JSONObject) backlogArray.opt(i));
					String chatserverid = upcomingBean.getChatServerId();
					// Calling equals on the filter value means an item with no chat server id
					// never matches. parseUpcoming only sets that id when it is non-blank.
					if (chatServerId.equals(chatserverid)) {
						int status = upcomingBean.getStatus();
						if (status == 1) {
							upcomings.add(upcomingBean);
						} else {
							didUpcomingBeans.add(upcomingBean);
						}
					}
				}
			}
		} else if (StringUtils.isNotBlank(tagName) && StringUtils.isBlank(chatServerId)) {
			if (backlogArray != null) {
				for (int i = 0; i < backlogArray.length(); i++) {
					UpcomingBean upcomingBean = parseUpcoming((JSONObject) backlogArray.opt(i));
					List<UpcomingTabBean> tabs = upcomingBean.getTabs();
					// Items with no tags are skipped, since they cannot match a tag name.
					if (tabs == null || tabs.size() == 0) {
						continue;
					}
					// Counts the item's tags whose name equals tagName. Any count above zero keeps
					// the item. For example, tags ["work", "home"] with tagName "work" give a
					// count of 1, so the item is kept.
					int size = 0;
					for (UpcomingTabBean tabBean : tabs) {
						String tagsName = tabBean.getName();
						if (tagName.equals(tagsName)) {
							size++;
						}
					}
					if (size > 0) {
						int status = upcomingBean.getStatus();
						if (status == 1) {
							upcomings.add(upcomingBean);
						} else {
							didUpcomingBeans.add(upcomingBean);
						}
					}
				}
			}
		} else {
			if (backlogArray != null) {
				for (int i = 0; i < backlogArray.length(); i++) {
					UpcomingBean upcomingBean = parseUpcoming((JSONObject) backlogArray.opt(i));
					List<UpcomingTabBean> tabs = upcomingBean.getTabs();
					if (tabs == null || tabs.size() == 0) {
						continue;
					}
					int size = 0;
					for (UpcomingTabBean tabBean : tabs) {
						String tagsName = tabBean.getName();
						if (tagName.equals(tagsName)) {
							size++;
						}
					}
					String chatserverid = upcomingBean.getChatServerId();
					// In this branch both filters must hold: the chat server id must match, and at
					// least one tag name must match.
					if (chatServerId.equals(chatserverid) && size > 0) {
						int status = upcomingBean.getStatus();
						if (status == 1) {
							upcomings.add(upcomingBean);
						} else {
							didUpcomingBeans.add(upcomingBean);
						}
					}
				}
			}
		}
		successListener.callback(upcomings, didUpcomingBeans, false);
	}

	//获取upcoming的uuid
	public void forwardShowFrom(String upcomingId, GetOneUpcomingUUidListener successListener, BizFailListener failListener) {
		User user = UserService.getInstance().getCurrentUser();
		// Sends the largest int value as "qr_expire".
		int qr_expire = Integer.MAX_VALUE;
		ChatServerRequest.build().url("business/user/backlog/forward/getfrom").param("token", user.getToken()).param("backlog_id", upcomingId).param("qr_expire", qr_expire).success(res -> {
			String uuid = res.optString("uuid");
			successListener.callback(uuid);
		}).fail(res -> {
			failListener.callback(res.code(), res.message());
		}).post();
	}

	//获取upcoming详细信息
	public void showFrom(String uuid, GetOneUpcomingListener successListener, BizFailListener failListener) {
		User user = UserService.getInstance().getCurrentUser();
		ChatServerRequest.build().url("business/user/backlog/forward/showfrom").param("token", user.getToken()).param("uuid", uuid).success(res -> {
			// The whole reply is parsed as the item, unlike getOneUpcoming, which reads it from
			// "data".
			UpcomingBean upcomingBean = parseUpcoming(res);
			successListener.callback(upcomingBean);
		}).fail(res -> {
			failListener.callback(res.code(), res.message());
		}).post();
	}

	//获取chatlet列表
	public void getUpcomingChatletList(GetChatletListListener successListener, BizFailListener failListener) {
		User user = UserService.getInstance().getCurrentUser();
		ChatServerRequest.build().url("business/user/backlog/chatlet/setting/list").param("token", user.getToken()).success(res -> {
			JSONArray array = res.optJSONArray("data");
			// A null or empty "data" array gives an immutable empty list, so the listener never
			// receives null.
			List<UpcomingChatletBean> chatletBeans = parseChatletList(array);
			successListener.callback(chatletBeans);
		}).fail(res -> {
			LogUtils.v("dev", "getUpcomingChatletList: ");
			failListener.callback(res.code(), res.message());
		}).post();
	}

	//设置chatlet的状态
	public void setUpcomingChatletEnable(String chatletId, boolean isEnable, BizIgnoreResultListener successListener, BizFailListener failListener) {
		User user = UserService.getInstance().getCurrentUser();
		ChatServerRequest.build().url("business/user/backlog/chatlet/setting/set").param("token", user.getToken()).param("chatlet_id", chatletId).param("enable", isEnable).success(res -> {
			successListener.callback();
		}).fail(res -> {
			failListener.callback(res.code(), res.message());
		}).post();
	}

	//设置upcoming notify
	public void setUpcomingNotify(boolean isEnable, BizIgnoreResultListener successListener, BizFailListener failListener) {
		User user = UserService.getInstance().getCurrentUser();
		// Setting type 3 is shared with getUpcomingNotify, so both calls address the same server
		// setting.
		int type = 3;
		ChatServerRequest.build().url("business/user/setting/set").param("token", user.getToken()).param("type", type).param("value", isEnable).success(res -> {
			successListener.callback();
		}).fail(res -> {
			failListener.callback(res.code(), res.message());
		}).post();
	}

	//获取upcoming是否允许通知
	public void getUpcomingNotify(GetUpcomingNofityStateListener successListener, BizFailListener failListener) {
		User user = UserService.getInstance().getCurrentUser();
		int type = 3;
		ChatServerRequest.build().url("business/user/setting/get").param("token", user.getToken()).param("type", type).success(res -> {
			// optBoolean gives false when "value" is absent, so a missing setting reads as
			// notifications off.
			boolean value = res.optBoolean("value");
			successListener.callback(value);
		}).fail(res -> {
			failListener.callback(res.code(), res.message());
		}).post();
	}

	//获取最新的一条代办
	public void getHomeTodo(GetHomeTodoListener successListener, BizFailListener failListener) {
		User user = UserService.getInstance().getCurrentUser();
		// The success and fail flags are both passed as false here, unlike the other requests,
		// which leave the defaults.
		ChatServerRequest.build().url("business/user/todo/getlatest").param("token", user.getToken()).success(res -> {
			JSONArray array = res.optJSONArray("data");
			HomeTodoBean homeTodoBean = null;
			if (array != null) {
				// The array is cached even when it is empty. loadCachedOneBacklogs treats an empty
				// array as no cache, so the cached path then reports -150.
				keyValueDao.save(getOneBacklogKey(), array.toString());
				// For an empty array, opt(0) is null, parseHomeTodo returns null, and the listener
				// is called with null.
				JSONObject object = (JSONObject) array.opt(0);
				homeTodoBean = parseHomeTodo(object);
			}
			successListener.callback(homeTodoBean);
		}).fail(res -> {
			failListener.callback(res.code(), res.message());
		}).successOnMainThread(false).failOnMainThread(false).post();
	}

	//解析homeTodo
	private HomeTodoBean parseHomeTodo(JSONObject object) {
		// A null input gives null. Absent fields fall back to optString's "", optInt's and
		// optLong's 0, and optBoolean's false.
		if (object == null) return null;
		HomeTodoBean homeTodoBean = new HomeTodoBean();

		homeTodoBean.setChatserverId(object.optString("chatserver_id"));
		homeTodoBean.setChatserverName(object.optString("chatserver_name"));
		homeTodoBean.setImUserName(object.optString("im_user_name"));
		homeTodoBean.setImUserPwd(object.optString("im_user_pwd"));
		homeTodoBean.setCurrent(object.optBoolean("current"));
		homeTodoBean.setCatalog(object.optInt("catalog"));
		homeTodoBean.setBusinessId(object.optString("business_id"));
		homeTodoBean.setContent(object.optString("content"));
		homeTodoBean.setAlarm(object.optLong("alarm"));
		homeTodoBean.setBacklogType(object.optInt("backlog_type"));
		homeTodoBean.setBacklogChatGroup(object.optBoolean("backlog_chat_group"));
		homeTodoBean.setBacklogChatId(object.optString("backlog_chat_id"));
		homeTodoBean.setBacklogChatXmppId(object.optString("backlog_chat_xmpp_id"));
		homeTodoBean.setAssignmentDeadline(object.optLong("assignment_deadline"));
		return homeTodoBean;
	}

	//解析chatletList
	private List<UpcomingChatletBean> parseChatletList(JSONArray array) {
		// Returns the shared immutable empty list for a null or empty input, so callers must not
		// add to that result.
		if (array == null || array.length() == 0) {
			return Collections.emptyList();
		}
		List<UpcomingChatletBean> chatletBeans = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			UpcomingChatletBean chatletBean = new UpcomingChatletBean();
			JSONObject object = (JSONObject) array.opt(i);
			chatletBean.setChatletId(object.optString("chatlet_id"));
			chatletBean.setFullName(object.optString("full_name"));
			chatletBean.setShortName(object.optString("short_name"));
			chatletBean.setIconUrl(object.optString("icon"));
			chatletBean.setSortCatalog(object.optInt("sort_catalog"));
			chatletBean.setType(object.optInt("type"));
			chatletBean.setEnable(object.optBoolean("enable"));
			chatletBeans.add(chatletBean);
		}

		return chatletBeans;
	}

	/**
	 * 解析upcoming
	 */
	private UpcomingBean parseUpcoming(JSONObject json) {
		// A null input gives null, which callers such as getOneUpcoming pass straight to their
		// listener.
		if (json == null) {
			return null;
		}
		UpcomingBean upcomingBean = new UpcomingBean();
		upcomingBean.setUpcomingId(json.optString("id"));
		upcomingBean.setType(json.optInt("type"));
		upcomingBean.setCurrent(json.optBoolean("current"));
		upcomingBean.setContent(json.optString("content"));
		upcomingBean.setAlarmTime(json.optLong("alarm"));
		upcomingBean.setChatletId(json.optString("chatlet_id"));
		upcomingBean.setChatletChatId(json.optString("chatlet_chat_id"));
		upcomingBean.setChatGroup(json.optBoolean("chatlet_chat_group"));
		upcomingBean.setChatletXmppId(json.optString("chatlet_xmpp_id"));
		upcomingBean.setChatletXmpp(json.optString("chatlet_xmpp"));
		upcomingBean.setStatus(json.optInt("status"));
		String chatServerId = json.optString("chatserver_id");
		String imgUrl = json.optString("content_url");
		String imgThumbUrl = json.optString("content_thumb");
		// The image, thumbnail, chat server id and chat server name are set only when non-blank.
		// Otherwise the bean keeps whatever default it has.
		if (StringUtils.isNotBlank(imgUrl)) {
			upcomingBean.setImgUrl(imgUrl);
		}
		if (StringUtils.isNotBlank(imgThumbUrl)) {
			upcomingBean.setImgThumbUrl(imgThumbUrl);
		}
		if (StringUtils.isNotBlank(chatServerId)) {
			upcomingBean.setChatServerId(chatServerId);
		}
		//类型为2时用xmpp包中的创建时间作为提醒时间
		if (upcomingBean.getType() == 2 && upcomingBean.getChatletXmpp() != null) {
			// For type 2 the "alarm" value read above is replaced by the creation time that
			// HandleXmppParser extracts from the xmpp payload.
			long alarm = HandleXmppParser.getInstance().getCreateTime(upcomingBean.getChatletXmpp());
			upcomingBean.setAlarmTime(alarm);
		}
		String chatServerName = json.optString("chatserver_name");
		if (StringUtils.isNotBlank(chatServerName)) {
			upcomingBean.setChatServerName(chatServerName);
		}
		upcomingBean.setImUserName(json.optString("im_user_name"));
		upcomingBean.setImUserPwd(json.optString("im_user_pwd"));
		JSONArray array = json.optJSONArray("tags");
		// Item tags are parsed with the delete icon off. When there are no tags, setTabs is not
		// called, so getTabs may return null; filterUpcomingList checks for that.
		if (array != null && array.length() > 0) {
			ArrayList<UpcomingTabBean> upcomingTabs = parseTabs(false, array);
			upcomingBean.setTabs(upcomingTabs);
		}
		return upcomingBean;
	}

	//根据页面是否显示删除标签，解析tablist
	private ArrayList<UpcomingTabBean> parseTabs(boolean deleteIcon, JSONArray array) {
		// Never returns null. A null or empty array gives an empty, mutable list.
		ArrayList<UpcomingTabBean> tabs = new ArrayList<>();
		if (array == null || array.length() == 0) {
			return tabs;
		}
		for (int i = 0; i < array.length(); i++) {
			UpcomingTabBean bean = new UpcomingTabBean();
			JSONObject object = array.optJSONObject(i);
			bean.setId(object.optString("id"));
			bean.setName(object.optString("name"));
			bean.setWithDeleteIcon(deleteIcon);
			int type = object.optInt("type");
			// A type of 0, which is also what optInt returns when "type" is absent, leaves the
			// bean's type untouched.
			if (type != 0) {
				bean.setType(type);
			}
			tabs.add(bean);
		}
		return tabs;
	}

	/**
	 * Receives the tag built from the name the caller sent and the id the server returned.
	 */
	interface AddTagListener {
		void callback(UpcomingTabBean bean);
	}

	interface GetTabListListener {
		void callback(ArrayList<UpcomingTabBean> beans);
	}

	/**
	 * The first list holds tags from "tags" and the second holds chat servers from "chatservers",
	 * both shaped as tab beans.
	 */
	interface GetAllTabListListener {
		void callback(ArrayList<UpcomingTabBean> upcomingTabBeans, ArrayList<UpcomingTabBean> backlogChatServerTabs);
	}

	interface AddUpcominSucListener {
		void callback(String id);
	}

	//条件筛选查询listener，分为未办理和已办理
	public interface GetUpcomingListListener {
		/**
		 * The first list holds status-1 items and the second holds all other statuses. hasNext is
		 * always false for cache-filtered results.
		 */
		void callback(ArrayList<UpcomingBean> upcomings, ArrayList<UpcomingBean> didUpcomings, boolean hasNext);
	}

	public interface GetOneUpcomingUUidListener {
		void callback(String uuid);
	}

	public interface GetOneUpcomingListener {
		void callback(UpcomingBean upcomingBean);
	}

	interface GetChatletListListener {
		void callback(List<UpcomingChatletBean> chatletList);
	}

	interface GetUpcomingNofityStateListener {
		void callback(boolean isNotify);
	}

	/**
	 * The bean can be null when the server returns an empty array.
	 */
	public interface GetHomeTodoListener {
		void callback(HomeTodoBean homeTodoBean);
	}

	/**
	 * clear() disposes every tracked subscription but leaves the composite usable, so later calls
	 * to getAllTabList or getConditionUpcomingList can still register theirs.
	 */
	public void clearRequest() {
		disposables.clear();
	}


}
