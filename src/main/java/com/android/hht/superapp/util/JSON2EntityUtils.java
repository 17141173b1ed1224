/*
 * Turns class-vote JSON into entity objects: one vote with its selections, a list of votes, and
 * the users who voted. The single-vote parser calls the selections parser and takes the vote total
 * from the first selection. The array version calls the single-vote parser once per element,
 * keeping order. Yes/no flags arrive as the strings "1" and "0".
 */
package com.android.hht.superapp.util;

import com.android.hht.superapp.entity.ClassVoteDetailsEntity;
import com.android.hht.superapp.entity.ClassVoteEntity;
import com.android.hht.superapp.entity.ClassVoteUsersEntity;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析Json对象<br>
 * 1、班务投票
 */
public class JSON2EntityUtils {

	private static final String NOVOTED = "0"; // 未投票
	
	private static final String VOTED   = "1"; // 已投票
	
	/**
	 * Builds one ClassVoteDetailsEntity per array element. optString yields an empty string for
	 * any missing key.
	 */
	public static ArrayList parserJSONObject2ClassVoteDetailsEntity(JSONArray jsonArray){
		ArrayList list = new ArrayList();
		JSONObject jsonObject;
		for(int i=0; i<jsonArray.length();i++)
		{
			ClassVoteDetailsEntity bean = new ClassVoteDetailsEntity();
			jsonObject = jsonArray.optJSONObject(i);
			
			LogUtils.e("ClassVoteDetailsEntity  == "+jsonObject.toString());//{"vote_id":"151","answer_id":"1","answer":"1","poll":"3","allSelectionsCount":"7","selected":"0"}
			bean.setAnswer(jsonObject.optString("answer"));
			bean.setPollCount(jsonObject.optString("poll"));
			bean.setAllSelectionsCount(jsonObject.optString("allSelectionsCount"));
			bean.setVoteID(jsonObject.optString("vote_id"));
			bean.setAnswerID(jsonObject.optString("answer_id"));
			bean.setVoters_type(jsonObject.optString("voters_type"));
			String selected = jsonObject.optString("selected");
			// "1" marks the selection chosen and "0" unchosen. Any other value leaves the entity's
			// default untouched.
			if(VOTED.equals(selected)){
				bean.setSelected(true);
			} else if(NOVOTED.equals(selected)){
				bean.setSelected(false);
			}
			list.add(bean);
		}
		return list;
	}
	
	/**
	 * 解析Json对象
	 * @param jsonObject
	 * @return ClassVoteEntity
	 */
	public static ClassVoteEntity parserJSONObject2ClassVoteEntity(JSONObject jsonObject) {
		LogUtils.e("PP", "ClassVoteEntity == " + jsonObject.toString());
		ClassVoteEntity bean = new ClassVoteEntity();
		String voterName = jsonObject.optString("class_nick");
		// optString reads a JSON null back as the text "null", so both that and an empty nickname
		// fall back to realname.
		if("null".equals(voterName) || "".equals(voterName)){
			voterName = jsonObject.optString("realname");
		}
		bean.setAvatar(jsonObject.optString("avatar"));
		bean.setUid(jsonObject.optString("uid"));
		bean.setVoterName(voterName);
		// Converts seconds to milliseconds by appending three zeros, so "1500000000" becomes
		// "1500000000000" before formatting.
		bean.setAddTime(AppUtils.formatTime(jsonObject.optString("addtime")+"000"));
		bean.setClassName(jsonObject.optString("class_name"));
		bean.setVoteTitle(jsonObject.optString("v_title"));
		bean.setVoteState(jsonObject.optString("isOnGoing"));
		bean.setEndTime(jsonObject.optString("end_time"));
		bean.setVoteID(jsonObject.optString("vote_id"));
		bean.setV_maxselect(jsonObject.optString("v_maxselect"));
		bean.setVoters_type(jsonObject.optString("voters_type"));
		String isVote = jsonObject.optString("isVote");
		if(VOTED.equals(isVote)){
			bean.setVote(true);
		} else if(NOVOTED.equals(isVote)){
			bean.setVote(false);
		}
		JSONArray selections = jsonObject.optJSONArray("selections");
		if(selections != null && selections.length() > 0){
			ArrayList list = parserJSONObject2ClassVoteDetailsEntity(selections);
			// The total is taken from the first selection. With no selections the total is "0" and
			// no details list is set.
			bean.setVoteTotal(((ClassVoteDetailsEntity)list.get(0)).getAllSelectionsCount());
			bean.setClassVoterDetails(list);
		} else {
			bean.setVoteTotal("0");
		}
		return bean;
	}
	
	/**
	 * 解析JSONObject数组
	 * @param jsonArray
	 * @return List&ClassVoteEntity&
	 */
	public static List parserJSONObject2ClassVoteEntity(JSONArray jsonArray){
		List<ClassVoteEntity> list = new ArrayList<ClassVoteEntity>();
		for(int i=0; i<jsonArray.length();i++)
		{
			list.add(parserJSONObject2ClassVoteEntity(jsonArray.optJSONObject(i)));
		}
		return list;
	}
	
	/**
	 * 解析Json对象
	 * @param jsonObject
	 * @return
	 */
	public static List parserJSONObject2ClassVoteUsersEntity(JSONObject jsonObject){
		List list = new ArrayList();
		// optJSONArray returns null when "votedUsers" is missing or is not an array; the list is
		// then empty.
		JSONArray jsonArray = jsonObject.optJSONArray("votedUsers");
		if(jsonArray == null){
			return list;
		}
		for(int i=0; i<jsonArray.length();i++)
		{
			ClassVoteUsersEntity bean = new ClassVoteUsersEntity();
			JSONObject object = jsonArray.optJSONObject(i);
			// Same nickname fallback as for a vote, with realname used when class_nick is empty or
			// "null".
			String voterName = object.optString("class_nick");
			if("null".equals(voterName) || "".equals(voterName)){
				voterName = object.optString("realname");
			}
			bean.setUid(object.optString("uid"));
			bean.setVoterName(voterName);
			bean.setAvatar(object.optString("avatar"));
			list.add(bean);
		}
		return list;
	}
	
}
