package com.android.hht.superapp.entity;

import java.io.Serializable;

/**
 * A message of the assistant chat; time is in seconds.
 */
public class HxmMsgEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String sender;
	public String msg;
	public long time;
	public boolean sendStatus;
}
