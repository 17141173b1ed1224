package com.android.hht.superapp;

import android.os.AsyncTask;

import com.android.hht.superapp.entity.IMAddressEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
     * 获取课堂用户列表
     */
    class AvActivity$GetClassRoomUserListAsyncAccessTask extends
            AsyncTask<Void, Void, Integer> {

        final AvActivity activity;
        /**
         * Filled in doInBackground and read in onPostExecute; AsyncTask orders the two, so no
         * extra locking is used.
         */
        private ArrayList list = new ArrayList();

        AvActivity$GetClassRoomUserListAsyncAccessTask(AvActivity activity) {
            this.activity = activity;
        }
        
        @Override
        protected Integer doInBackground(Void... params) {
            // Zero rather than null when there is no response, so onPostExecute falls through to
            // procMemberList.
            Integer count = 0;
            JSONObject result = HttpDao.getClassRoomUserList(activity.mCourseInfoEntity.courseId);
            
            if(result == null) {
                return count;
            }
            
            LogUtils.e("AvActivity", "get assigner result = " + result.toString());
            if (result.optBoolean("success")) {
                JSONObject jsonData = result.optJSONObject("data");
                
                if(jsonData != null) {
                    try {
                        // The classroom entry itself is listed ahead of the members. A missing
                        // "classroom" or "members" throws, and whatever was already added is still
                        // counted.
                        JSONObject classRoomObj = jsonData.getJSONObject("classroom");
                        IMAddressEntity classRoomUser = new IMAddressEntity();
                        classRoomUser.uid = classRoomObj.optString("uid");
                        classRoomUser.strRealName = classRoomObj.optString("realname");
                        classRoomUser.strIMSign = classRoomObj.optString("imsign");
                        classRoomUser.url = classRoomObj.optString("avatar");
                        classRoomUser.usertype = classRoomObj.optString("usertype");
                        // The current user is never listed.
                        if (!activity.mCurUserID.equals(classRoomUser.uid)) {
                            list.add(classRoomUser);
                        }
                        
                        JSONArray array = jsonData.getJSONArray("members");
                        
                        if(array != null) {
                            int length = array.length();
                            
                            // getJSONObject throws on a non-object element, ending the loop with
                            // the entries gathered so far.
                            for(int i = 0; i < length; i++) {
                                JSONObject classUserObj = array.getJSONObject(i);
                                IMAddressEntity classUser = new IMAddressEntity();
                                classUser.uid = classUserObj.optString("uid");
                                classUser.strRealName = classUserObj.optString("realname");
                                classUser.strIMSign = classUserObj.optString("imsign");
                                classUser.url = classUserObj.optString("avatar");
                                classUser.usertype = classUserObj.optString("usertype");
                                if (!activity.mCurUserID.equals(classUser.uid)) {
                                    list.add(classUser);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            count = Integer.valueOf(list.size());
            return count;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer count) {
            super.onPostExecute(count);
            // doInBackground always returns a count, so this guard does not trigger from it.
            if (count == null) {
                return;
            }
            // With no other users the views are left as they are and procMemberList takes over.
            if(count > 0) {
                // Animations are stopped before removeAllViews so no animator keeps driving a
                // detached view.
                if(activity.animator != null) {
                    activity.animator.cancel();
                    activity.animator = null;
                }

                int count2 = activity.mLlPerson.getChildCount();
                
                for(int i = 0; i < count2; i++) {
                    AvActivity$ViewHolder vh = (AvActivity$ViewHolder) activity.mLlPerson.getChildAt(i).getTag();
                    
                    if(vh != null && vh.animator != null) {
                        vh.animator.cancel();
                        vh.animator = null;
                    }
                }
                //reset
                activity.mLlPerson.removeAllViews();
                activity.mMemberListButton.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.person_default, 0, 0);

                ArrayList raiseUserList= new ArrayList();
                if(activity.mRaiseHandUserList != null && activity.mRaiseHandUserList.size() > 0) {
                    // Walks backwards so removing index i does not shift entries still to be
                    // visited. The break is needed because after the removal list.get(i) would
                    // read the next entry or run past the end. Matching uses
                    // IMAddressEntity.equals.
                    for(int i = list.size() - 1; i >= 0; i--) {
                        for(int j = 0; j < activity.mRaiseHandUserList.size(); j++) {
                            if(((IMAddressEntity)list.get(i)).equals(activity.mRaiseHandUserList.get(j))) {
                                raiseUserList.add((IMAddressEntity)list.get(i));
                                list.remove(i);
                                break;
                            }
                        }
                    }
                }
                
                ArrayList voiceUserList = new ArrayList();
                if(activity.mVoiceUserList != null && activity.mVoiceUserList.size() > 0) {
                    // Runs after the raise-hand pass, so a user in both lists ends up only among
                    // the raised hands.
                    for(int i = list.size() - 1; i >= 0; i--) {
                        for(int j = 0; j < activity.mVoiceUserList.size(); j++) {
                            if(((IMAddressEntity)list.get(i)).equals(activity.mVoiceUserList.get(j))) {
                                voiceUserList.add((IMAddressEntity)list.get(i));
                                list.remove(i);
                                break;
                            }
                        }
                    }
                }
                
                // Voice users go in at 0 first and raised hands go in at 0 after them. For
                // example, [A, B, C] with B raising a hand and C on voice becomes [B, C, A].
                if(voiceUserList != null && voiceUserList.size() > 0) {
                    list.addAll(0, voiceUserList);
                }
                
                if(raiseUserList != null && raiseUserList.size() > 0) {
                    list.addAll(0, raiseUserList);
                }
                
                // Member views are added in exactly this order.
                for (int i = 0; i < list.size(); i++) {
                    activity.addAttachmentView(((IMAddressEntity) list.get(i)).uid,
                            ((IMAddressEntity) list.get(i)).strRealName,
                            ((IMAddressEntity) list.get(i)).strIMSign,
                            ((IMAddressEntity) list.get(i)).usertype,
                            ((IMAddressEntity) list.get(i)).url);
                }
            } else {
                activity.procMemberList();
            }
        }
    }
