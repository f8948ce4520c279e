/*
 * Keeps a local copy of each baby's family and its members, and keeps it in step with server
 * requests. A family is stored as Gson JSON under a per-baby key. Each member also gets its own
 * per-baby-per-user key and an in-memory map entry, so saving a family rewrites every member. Each
 * request method records its request name, and notifyRequestResult compares the incoming task flag
 * with those names to decide which cached data to write, update or delete. Relation changes are
 * also copied into the affected user's baby list in BabyInfoManager.
 */
package com.bk.android.time.model.lightweight;

import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.data.DataResult;
import com.bk.android.time.app.App;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.data.request.net.BabyFamilyRequest;
import com.bk.android.time.data.request.net.JoinBabyFamilyByUidRequest;
import com.bk.android.time.data.request.net.JoinBabyFamilyRequest;
import com.bk.android.time.data.request.net.QuitBabyFamilyRequest;
import com.bk.android.time.data.request.net.SetBabyRelationRequest;
import com.bk.android.time.data.request.net.VisitBabyRequest;
import com.bk.android.time.entity.BabyFamily;
import com.bk.android.time.entity.BabyFamilyData;
import com.bk.android.time.entity.BabyFamilyMember;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.BabyInfoData;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.dao.KeyValueStore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class BabyFamilyManager extends DataModel {

	/**
	 * Members keyed as babyId + "_" + uid. Entries are added or replaced by saveMember, and lazily
	 * by getMember; this class never removes them.
	 */
	private HashMap<String, BabyFamilyMember> memberCache = new HashMap<String, BabyFamilyMember>();
	/**
	 * Each of these request-name fields holds the name of the latest request of its kind. The
	 * matching is...Response method compares a task flag with it, so a newer request of the same
	 * kind replaces the older one's name.
	 */
	private String fetchFamilyRequestId;
	private String refreshFamilyRequestId;
	private String setRelationRequestId;
	private String quitRequestId;
	private String joinRequestId;
	private String joinByUidRequestId;
	private String visitRequestId;
	/**
	 * Created on first use by getInstance.
	 */
	private static BabyFamilyManager instance;
	private String quitSelfRequestId;
	/**
	 * Keyed "userId:babyId". True once checkRecordTip has found a cached member; absent or null
	 * means the next checkRecordTip call checks again.
	 */
	private HashMap<String, Boolean> tipShownFlags = new HashMap<String, Boolean>();

	/**
	 * No locking is done around the lazy creation.
	 */
	public static BabyFamilyManager getInstance() {
		if (instance == null) {
			instance = new BabyFamilyManager();
		}
		return instance;
	}

	/**
	 * Does nothing for an empty babyId or a null family. Writes the whole family JSON, then passes
	 * each member to saveMember, so the member keys and the memory map follow the family.
	 */
	public void saveFamily(String babyId, BabyFamily family) {
		if (!TextUtils.isEmpty(babyId) && family != null) {
			String json = new Gson().toJson(family);
			getPrefs().putString("KEY_BABY_FAMILY_" + babyId, json, "PREFERENCE_TYPE_BABY_FAMILY");
			ArrayList<BabyFamilyMember> members = family.getMembers();
			if (members != null) {
				for (BabyFamilyMember m : members) {
					saveMember(babyId, m);
				}
			}
		}
	}

	/**
	 * A null relation and a positive time make updateMember change only the last visit time.
	 */
	private boolean updateMemberTime(String babyId, String userId, long time) {
		return updateMember(babyId, userId, null, null, time);
	}

	/**
	 * Loads the stored family and finds the member whose uid equals userId. A non-empty relation
	 * is set on that member and also copied onto that user's BabyInfo; a positive time becomes the
	 * last visit time. The family is rewritten only if something changed. Returns false for empty
	 * ids, no stored family, no matching member or nothing to change.
	 */
	private boolean updateMember(String babyId, String userId, String relation,
			String relationName, long time) {
		boolean result = false;
		if (!TextUtils.isEmpty(babyId) && !TextUtils.isEmpty(userId)) {
			BabyFamily family = loadFamily(babyId);
			if (family != null) {
				ArrayList<BabyFamilyMember> members = family.getMembers();
				BabyFamilyMember m = null;
				if (members != null) {
					for (BabyFamilyMember var : members) {
						if (userId.equals(var.getUid())) {
							m = var;
							break;
						}
					}
				}
				if (m != null) {
					if (!TextUtils.isEmpty(relation)) {
						m.setRelation(relation);
						m.setRelationName(relationName);
						// Every successful relation update adds one to the praise count.
						m.setPraiseCount(m.getPraiseCount() + 1);
						result = true;
						//更新userId下关于babyId的宝宝数据
						BabyInfo babyInfo = BabyInfoManager.getInstance()
								.getBabyInfo(userId, babyId);
						// getBabyInfo returns a copy, so the edited copy only takes effect once it
						// is passed back to saveBaby.
						if(babyInfo!=null){
							babyInfo.setRelation(relation);
							babyInfo.setRelationName(relationName);
							//更新宝宝关系
							BabyInfoManager.getInstance().saveBaby(userId, babyInfo);
						}
						
					}
					if (time > 0) {
						m.setLastVisitTime(time);
						result = true;
					}
					// saveFamily also rewrites each member key, so getMember sees the new relation
					// or time.
					if (result) {
						saveFamily(babyId, family);
					}
				}
			}
		}
		return result;
	}

	/**
	 * An empty relation is rejected here. Time 0 keeps updateMember from touching the visit time.
	 */
	private boolean updateRelation(String babyId, String userId,
			String relation, String relationName) {
		if (TextUtils.isEmpty(relation)) {
			return false;
		}
		return updateMember(babyId, userId, relation, relationName, 0);
	}

	/**
	 * Removes only the family JSON; the per-member keys and memberCache entries stay.
	 */
	private void clearFamilyCache(String babyId) {
		if (!TextUtils.isEmpty(babyId)) {
			getPrefs().remove("KEY_BABY_FAMILY_" + babyId,
					"PREFERENCE_TYPE_BABY_FAMILY");
		}
	}

	/**
	 * Keeps the larger visit count: if the stored member has 5 visits and the incoming one has 3,
	 * the incoming member is saved with 5. Then the memory map and the per-member key are both
	 * updated.
	 */
	public void saveMember(String babyId, BabyFamilyMember member) {
		BabyFamilyMember compare = getMember(babyId, member.getUid());
		if (compare != null && member != null
				&& compare.getVisitCount() > member.getVisitCount()) {
			member.setVisitCount(compare.getVisitCount());
		}
		memberCache.put(babyId + "_" + member.getUid(), member);
		String json = new Gson().toJson(member);
		getPrefs().putString("KEY_BABY_FAMILY_MEMBER_" + babyId + "_" + member.getUid(),
				json, "PREFERENCE_TYPE_BABY_FAMILY");
	}

	/**
	 * Drops the matching member from the stored family list and rewrites the family. The member's
	 * own key and memory entry are not touched.
	 */
	private void removeMember(String babyId, String userId) {
		if (!TextUtils.isEmpty(babyId) && !TextUtils.isEmpty(userId)) {
			BabyFamily family = loadFamily(babyId);
			if (family != null) {
				ArrayList<BabyFamilyMember> members = family.getMembers();
				if (members != null) {
					BabyFamilyMember m = null;
					for (BabyFamilyMember var : members) {
						if (userId.equals(var.getUid())) {
							m = var;
							break;
						}
					}
					if (m != null) {
						members.remove(m);
						saveFamily(babyId, family);
					}
				}
			}
		}
	}

	private KeyValueStore getPrefs() {
		return DBPreferencesProvider.getKeyValueStore();
	}

	/**
	 * Decides what to do by which stored request name equals taskFlag. Quit, set-relation and
	 * visit tags carry a SimpleData string split on ';' as userId;babyId, and set-relation adds a
	 * relation and an optional relation name. The cache is updated before the base class handles
	 * the result.
	 */
	@Override
	protected void notifyRequestResult(String taskFlag, Object tag,
			DataResult<?> result) {
		if (isQuitResponse(taskFlag) || isQuitSelfResponse(taskFlag)) {
			SimpleData d = (SimpleData) tag;
			if (d != null) {
				if (!TextUtils.isEmpty(d.getData())) {
					String[] params = d.getData().split(";");
					// Needs exactly two parts: params[0] is the user and params[1] the baby. For
					// example, "u1;b9" removes member u1 from baby b9's family.
					if (params != null && params.length == 2) {
						// Quitting oneself drops the baby from the current user's list and the
						// whole family JSON, rather than a single member.
						if (isQuitSelfResponse(taskFlag)) {
							// 清除当前用户的宝宝
							BabyInfoManager.getInstance().removeBaby(
									UserData.getUserId(), params[1]);
							// 清除宝宝家庭缓存
							clearFamilyCache(params[1]);
						} else {
							// 从家庭中移除该成员
							removeMember(params[1], params[0]);
						}
					}
				}
			}
		} else if (isJoinResponse(taskFlag)) {
			BabyInfoData d = (BabyInfoData) tag;
			if (d != null) {
				if (d.getData() != null) {
					BabyInfoManager.getInstance().saveBaby(UserData.getUserId(),
							d.getData());
				}
			}
		} else if (isFetchFamilyResponse(taskFlag)) {
			// After saving, checkRecordTip runs even when the result has no data. This finishes a
			// tip check that had to request the family because no member was cached.
			BabyFamilyData d = (BabyFamilyData) tag;
			if (d != null) {
				if (d.getData() != null) {
					// 保存家庭信息
					BabyFamily family = d.getData();
					// Stored under the babyId the server returned, not the one that was requested.
					saveFamily(family.getBabyId(), family);
				}
			}
			// 刷新记录提示
			checkRecordTip();
		} else if (isRefreshResponse(taskFlag)) {
			// Same save as a fetch, but with no tip check.
			BabyFamilyData d = (BabyFamilyData) tag;
			if (d != null) {
				if (d.getData() != null) {
					// 保存家庭信息
					BabyFamily family = d.getData();
					saveFamily(family.getBabyId(), family);
				}
			}
		} else if (isSetRelationResponse(taskFlag)) {
			SimpleData d = (SimpleData) tag;
			if (d != null) {
				if (!TextUtils.isEmpty(d.getData())) {
					String[] params = d.getData().split(";");
					// Needs three or four parts: userId;babyId;relation[;relationName]. With three
					// parts the name is null, so "u1;b9;3" sets relation 3 with no name.
					if (params != null && params.length >= 3) {
						String relationName = null;
						if (params.length == 4) {
							relationName = params[3];
						}
						// Only a successful update clears the relation data group.
						if (updateRelation(params[1], params[0], params[2],
								relationName)) {
							// 刷新我的关系状态
							clearStaticCache("DATA_GROUP_KEY_MODIFY_RELATION");
						}
					}
				}
			}
		} else if (isVisitResponse(taskFlag)) {
			SimpleData d = (SimpleData) tag;
			if (d != null) {
				if (!TextUtils.isEmpty(d.getData())) {
					// Stored before the split, so requestVisitBaby can skip later visits for the
					// same user;baby pair.
					lastVisitedPair = d.getData();
					String[] params = d.getData().split(";");
					// The visit time is stored in seconds (currentTimeMillis / 1000), unlike the
					// tip time, which is in milliseconds.
					if (params != null && params.length == 2) {
						updateMemberTime(params[1], params[0],
								System.currentTimeMillis() / 1000);
					}
				}
			}
		}else if(isJoinByUidResponse(taskFlag)){
			// Nothing is stored locally for a join by uid; only the related data group is
			// invalidated.
			invalidateCache("DATA_GROUP_KEY_JOIN_FAMILY_BY_UID");
		}
		super.notifyRequestResult(taskFlag, tag, result);
	}

	/**
	 * A join that fails with result code 70011 may still carry baby data, which is then saved just
	 * as for a successful join.
	 */
	@Override
	protected void handleTaskError(Runnable task, String taskFlag, Object tag) {
		// 加入家庭返回错误码70011时仍保存宝宝信息
		if (isJoinResponse(taskFlag)) {
			BabyInfoData d = (BabyInfoData) tag;
			if (d != null) {
				if ("70011".equals(d.getResultCode())
						&& d.getData() != null) {
					BabyInfoManager.getInstance().saveBaby(UserData.getUserId(),
							d.getData());
				}
			}
		}
		super.handleTaskError(task, taskFlag, tag);
	}

	/**
	 * 请求设置关系
	 * @param babyId
	 * @param userId
	 * @param level
	 * @param name
	 */
	public void requestSetRelation(String babyId, String userId, String level,
			String name) {
		// Only the latest set-relation request name is kept, so an earlier request still in flight
		// no longer matches isSetRelationResponse.
		SetBabyRelationRequest request = new SetBabyRelationRequest(babyId, userId,
				level, name);
		setRelationRequestId = request.getRequestName();
		executeRequest(request);
	}

	public boolean isSetRelationResponse(String taskFlag) {
		// taskFlag must not be null. A field that is still null because no request was made never
		// matches.
		return taskFlag.equals(setRelationRequestId);
	}

	/**
	 * 加载缓存里的家庭数据
	 * @param babyId
	 * @return
	 */
	public BabyFamily loadFamily(String babyId) {
		// Returns null when nothing is stored. The JSON is parsed on every call, so each caller
		// gets a fresh object and must save it back for changes to persist.
		BabyFamily result = null;
		String familyJson = getPrefs().getString(
				"KEY_BABY_FAMILY_" + babyId, "PREFERENCE_TYPE_BABY_FAMILY", "");
		if (!TextUtils.isEmpty(familyJson)) {
			result = new Gson().fromJson(familyJson,
					new FamilyTypeToken().getType());
		}
		return result;
	}

	/**
	 * 获取某个人在宝宝家庭里面的显示标签
	 * @param babyId
	 * @param userId
	 * @return
	 */
	public String getMemberLabel(String babyId, String userId) {
		// With no member, the default member string and an empty relation are used.
		BabyFamilyMember m = getMember(babyId, userId);
		String memberStr = App.getInstance().getString(
				R.string.family_relation_member);
		if (m != null) {
			memberStr = m.getName();
		}
		String  label=RelationUtils.getFamilyRelationName(m != null ? m.getRelation(): "", memberStr);
		// For a relation RelationUtils does not accept as valid, the member's name is put in front
		// of the label, unless the relation is "10000".
		if(m!=null && !RelationUtils.isValidRelationType(m.getRelation())){
			boolean self="10000".equals(m.getRelation());
			if(!self){
				label=memberStr+label;
			}
		}
		return label;
	}

	/**
	 * 获取某个人在宝宝家庭里面的关系标签
	 * @param babyId
	 * @param userId
	 * @return
	 */
	public String getRelationLabel(String babyId, String userId) {
		// Same lookup as getMemberLabel, but the name is never put in front of the label.
		BabyFamilyMember m = getMember(babyId, userId);
		String memberStr = App.getInstance().getString(
				R.string.family_relation_member);
		if (m != null) {
			memberStr = m.getName();
		}
		return RelationUtils.getFamilyRelationName(m != null ? m.getRelation(): "", memberStr);
	}

	/**
	 * 获取家庭成员
	 * @param babyId
	 * @param userId
	 * @return
	 */
	public BabyFamilyMember getMember(String babyId, String userId) {
		// Checks memory first, then the stored JSON, and caches what it parses; returns null if
		// neither has the member. A missing key is not cached, so it is read from the store again
		// on every call.
		BabyFamilyMember result = memberCache.get(babyId + "_" + userId);
		if (result == null) {
			String memberJson = getPrefs().getString(
					"KEY_BABY_FAMILY_MEMBER_" + babyId + "_" + userId, "PREFERENCE_TYPE_BABY_FAMILY", "");
			if (!TextUtils.isEmpty(memberJson)) {
				result = new Gson().fromJson(memberJson,
						new MemberTypeToken().getType());
				memberCache.put(babyId + "_" + userId, result);
			}
		}
		return result;
	}

	/**
	 * 请求宝宝家庭信息
	 * @param babyId
	 * @return
	 */
	public BabyFamily fetchFamily(String babyId) {
		// Returns whatever is cached now, possibly null, and starts a network fetch; fresh data
		// arrives later through notifyRequestResult.
		BabyFamily result = loadFamily(babyId);
		requestBabyFamily(babyId);
		return result;
	}

	/**
	 * 通过用户ID请求加入家庭
	 * @param babyId
	 * @param userId
	 * @param clientSource
	 * @param nick
	 */
	public void requestJoinByUid(String babyId, String userId,
			String clientSource, String nick) {
		JoinBabyFamilyByUidRequest request = new JoinBabyFamilyByUidRequest(babyId, userId,
				clientSource, nick);
		joinByUidRequestId = request.getRequestName();
		executeRequest(request);
	}
	
	public boolean isJoinByUidResponse(String taskFlag) {
		return taskFlag.equals(joinByUidRequestId);
	}
	
	/**
	 * 请求加入家庭
	 * @param babyId
	 * @param clientSource
	 */
	public void requestJoinFamily(String babyId, String clientSource) {
		JoinBabyFamilyRequest request = new JoinBabyFamilyRequest(babyId, clientSource);
		joinRequestId = request.getRequestName();
		executeRequest(request);
	}

	public boolean isJoinResponse(String taskFlag) {
		return taskFlag.equals(joinRequestId);
	}

	/**
	 * The last user;baby pair whose visit succeeded, shared by every instance.
	 */
	public static String lastVisitedPair;

	/**
	 * 请求浏览宝宝，更新浏览时间
	 */
	public void requestVisitBaby() {
		// The baby id comes from getBabyInfoList. Nothing happens without one. Otherwise the tip
		// check runs first, and the request is sent unless the last successful visit was for this
		// same user and baby.
		String userId = UserData.getUserId();
		String babyId = UserData.getBabyInfoList();
		if (TextUtils.isEmpty(babyId)) {
			return;
		} else {
			// 刷新我的记录提示
			checkRecordTip();
			if (!TextUtils.isEmpty(lastVisitedPair)) {
				String[] str = lastVisitedPair.split(";");
				if (str != null && str.length == 2 && userId.equals(str[0])
						&& babyId.equals(str[1])) {
					return;
				}
			}
			VisitBabyRequest request = new VisitBabyRequest(babyId);
			visitRequestId = request.getRequestName();
			executeRequest(request);
		}
	}

	public boolean isVisitResponse(String taskFlag) {
		return taskFlag.equals(visitRequestId);
	}

	/**
	 * 清除家庭模型的提示标志
	 */
	public void clearTipFlags() {
		// Lets checkRecordTip run again for every user and baby.
		tipShownFlags.clear();
	}

	/**
	 * 检查是否要提示记录宝宝
	 */
	public void checkRecordTip() {
		// 没有进入过首页
		if (!App.getInstance().isEnteredApp()) {
			return;
		}
		// Runs at most once per user:baby key while its flag is set. If the member is cached, the
		// flag is set, and relations 3 to 6 may save a new tip time. If not, the flag stays unset
		// and the family is requested; the fetch response calls this method again.
		String userId = UserData.getUserId();
		BabyInfo babyInfo = UserData.getBabyInfo();
		String babyId = null;
		if (babyInfo != null) {
			babyId = babyInfo.getId();
		}
		// 没有选择过宝宝
		if (TextUtils.isEmpty(babyId)) {
			return;
		}else if(TextUtils.isEmpty(babyInfo.getBrithday())){
			//宝宝信息不完整
		}
		// For example, user "u1" with baby "b9" gives the key "u1:b9".
		String key = userId + ":" + babyId;
		// A key stored with null counts the same as a missing key here.
		if (tipShownFlags.get(key) == null) {
			// 检查家庭是否已经加载过
			BabyFamilyMember m = getMember(babyId, userId);
			// 没有加载过要求加载
			if (m != null) {
				tipShownFlags.put(key, true);
				// 关系为1或2时不提示
				String relation = m.getRelation();
				// Relations 1 and 2 stop here with the flag already set, so they are not checked
				// again until clearTipFlags.
				if ("1".equals(relation)
						|| "2".equals(relation)) {
					return;
				}
				String currRelation = RelationUtils.getFamilyRelationName(relation, UserData.getName());
				boolean show = false;
				// For relations 3–6 a tip needs over a day since the last tip (86,400,000 ms) and
				// family.getLastRecordTime() older than seven days (604,800,000 ms). Both values still fit in an
				// int.
				if ("3".equals(relation)
						|| "4".equals(relation)
						|| "5".equals(relation)
						|| "6".equals(relation)) {
					// Stored in milliseconds. It is 0 when no tip has been shown yet, so the first
					// check always passes the one-day test.
					long shownTime = getPrefs().getLong(
							"KEY_BABY_RECORD_TIP_TIME_" + babyId + "_" + userId, "PREFERENCE_TYPE_BABY_FAMILY",0L);
							
					// 一天内不再提示
					if (System.currentTimeMillis() - shownTime > 1000 * 60 * 60 * 24) {
						// 达到提示时机
						BabyFamily family = getFamily(babyId);
						if (family != null) {
							long remind = family.getLastRecordTime();
							if (System.currentTimeMillis() - remind > 1000 * 60
									* 60 * 24 * 7) {
								//提示
								show = true;
								// Saving the current time keeps the next tip at least a day away.
								getPrefs().putLong("KEY_BABY_RECORD_TIP_TIME_" + babyId + "_" + userId,
										System.currentTimeMillis(), "PREFERENCE_TYPE_BABY_FAMILY");
							}
						}
					}
				}
			} else {
				// Storing null leaves get(key) null, so the next call checks this key again.
				tipShownFlags.put(key, null);
				// 没有要求加载家庭数据
				requestBabyFamily(babyId);
			}
		}
	}

	/**
	 * Same as loadFamily: it reads only the stored copy and sends no request.
	 */
	public BabyFamily getFamily(String babyId) {
		return loadFamily(babyId);
	}

	/**
	 * 请求宝宝家庭信息
	 * @param babyId
	 */
	public void requestBabyFamily(String babyId) {
		// Fetch and refresh send the same request type; only the stored name decides whether the
		// response also runs the tip check.
		BabyFamilyRequest fetchFamilyReqeust = new BabyFamilyRequest(babyId);
		fetchFamilyRequestId = fetchFamilyReqeust.getRequestName();
		executeRequest(fetchFamilyReqeust);
	}

	public boolean isFetchFamilyResponse(String taskFlag) {
		return taskFlag.equals(fetchFamilyRequestId);
	}

	/**
	 * 刷新家庭
	 * @param babyId
	 */
	public void requestRefreshFamily(String babyId) {
		// A response to this request saves the family without running the tip check.
		BabyFamilyRequest request = new BabyFamilyRequest(babyId);
		refreshFamilyRequestId = request.getRequestName();
		executeRequest(request);
	}

	public boolean isRefreshResponse(String taskFlag) {
		return taskFlag.equals(refreshFamilyRequestId);
	}

	/**
	 * 请求当前用户退出宝宝家庭
	 * @param babyId
	 */
	public void requestQuitSelf(String babyId) {
		// Uses the current user's id; the response removes the whole baby and its family cache.
		QuitBabyFamilyRequest request = new QuitBabyFamilyRequest(babyId, UserData.getUserId());
		quitSelfRequestId = request.getRequestName();
		executeRequest(request);
	}

	public boolean isQuitSelfResponse(String taskFlag) {
		return taskFlag.equals(quitSelfRequestId);
	}

	/**
	 * 将某个成员移出宝宝家庭
	 * @param babyId
	 * @param userId
	 */
	public void requestQuitFamily(String babyId, String userId) {
		// The response removes only this member from the stored family.
		QuitBabyFamilyRequest request = new QuitBabyFamilyRequest(babyId, userId);
		quitRequestId = request.getRequestName();
		executeRequest(request);
	}

	public boolean isQuitResponse(String taskFlag) {
		return taskFlag.equals(quitRequestId);
	}

}
