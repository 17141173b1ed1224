package com.android.hht.superapp.entity;

import com.tencent.TIMElemType;

/**
 * One element of a chat message as shown in the chat list; timestamp is in milliseconds.
 */
public class ChatDataEntity {

	public long timestamp;
	public String groupID;
	public String msgFrom;
	public String userNick;
	public TIMElemType msgType;
	public String msgContent;
	public String dataPath;
	public String dataUrl;
	public boolean pttPlayed;
	public long dataLen;
	public String dataText;
}
