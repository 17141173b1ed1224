package com.android.hht.superapp;

import android.view.View;
import android.widget.Toast;

/**
 * Click handler for a row's voice icon. Only the speaker can use it, to grant voice to a
 * raised-hand user or take it back.
 */
class AvActivity$33 implements View.OnClickListener
{
  final AvActivity activity;
  private final String uid;

  AvActivity$33(AvActivity avActivity, String uid) {
    this.activity = avActivity;
    this.uid = uid;
  }

  @Override
  public void onClick(View v)
  {
    // Finds the row whose voice icon is the clicked view. Rows with no ViewHolder tag are skipped.
    int childCount = this.activity.mLlPerson.getChildCount();
    for (int i = 0; i < childCount; i++) {
      AvActivity$ViewHolder personItemView = (AvActivity$ViewHolder)this.activity.mLlPerson.getChildAt(i).getTag();

      if (personItemView == null || personItemView.ivVoice != v) {
        continue;
      }
      // A non-speaker leaves the loop with nothing changed.
      if (!this.activity.mCourseInfoEntity.bIsSpeaker)
        break;
      if (personItemView.isVoice) {
        personItemView.isVoice = false;
        personItemView.ivVoice.setImageDrawable(this.activity.mContext.getResources().getDrawable(2130838791));

        // Removes only the first entry equal to uid, then sends the voice-off ACK.
        if (this.activity.mVoiceUserList != null && this.activity.mVoiceUserList.size() > 0) {
          for (int i1 = 0; i1 < this.activity.mVoiceUserList.size(); i1++) {
            if (!((String)this.activity.mVoiceUserList.get(i1)).equals(uid)) {
              continue;
            }
            this.activity.mVoiceUserList.remove(i1);
            break;
          }
        }

        // The ACK payload is "uid_imsign_usertype", e.g. "12_ab_2".
        this.activity.sendVoiceACK(true, personItemView.uid + "_" + personItemView.imsign + "_" + personItemView.usertype);
      } else {
        if (this.activity.mRaiseHandUserList != null && this.activity.mRaiseHandUserList.size() > 0) {
          for (int i2 = 0; i2 < this.activity.mRaiseHandUserList.size(); i2++)
            if (((String)this.activity.mRaiseHandUserList.get(i2)).equals(personItemView.uid)) {
              // At most six users can hold voice. A request beyond that shows a toast and changes
              // nothing.
              if (this.activity.mVoiceUserList.size() < 6) {
                personItemView.isVoice = true;
                this.activity.mVoiceUserList.add((String)this.activity.mRaiseHandUserList.get(i2));
                this.activity.mRaiseHandUserList.remove(i2);

                if (personItemView.animator != null) {
                  personItemView.animator.cancel();
                  personItemView.animator = null;
                }
                personItemView.ivVoice.setImageDrawable(this.activity.mContext.getResources().getDrawable(2130838792));
                this.activity.sendVoiceACK(false, personItemView.uid + "_" + personItemView.imsign + "_" + personItemView.usertype);
                return;
              }

              Toast.makeText(this.activity.mContext, this.activity.mContext.getString(2131231771), 0).show();
              return;
            }
        }
        // Reached only when this user is not in the raise-hand list.
        Toast.makeText(this.activity.mContext, this.activity.mContext.getString(2131231772), 0).show();
      }
      break;
    }
  }
}
