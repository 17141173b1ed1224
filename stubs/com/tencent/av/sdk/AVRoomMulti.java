package com.tencent.av.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

// Stand-in for the AV SDK's multi-member room; rooms are kept in-process, members only. Those in
// the room with a delegate are told who entered or left.
public class AVRoomMulti {
	public static final int EVENT_ID_ENDPOINT_ENTER = 1;
	public static final int EVENT_ID_ENDPOINT_EXIT = 2;

	public interface Delegate {
		void onEndpointsUpdateInfo(int eventid, String[] updateList);
	}

	private final HashMap<String, Delegate> delegates = new HashMap<String, Delegate>();
	private static final HashMap<Integer, AVRoomMulti> rooms = new HashMap<Integer, AVRoomMulti>();
	private final int roomId;
	private final LinkedHashMap<String, AVEndpoint> endpoints = new LinkedHashMap<String, AVEndpoint>();

	private AVRoomMulti(int roomId) {
		this.roomId = roomId;
	}

	/**
	 * Entering only records the identifier in this process's room map. No server is contacted,
	 * unlike the SDK, so members see each other only when they entered in the same process.
	 */
	static synchronized AVRoomMulti enter(int roomId, String identifier, Delegate delegate) {
		AVRoomMulti room = rooms.get(roomId);
		if (room == null)
			rooms.put(roomId, room = new AVRoomMulti(roomId));
		if (!room.endpoints.containsKey(identifier)) {
			room.endpoints.put(identifier, new AVEndpoint(identifier));
			room.tell(EVENT_ID_ENDPOINT_ENTER, identifier);
		}
		if (delegate != null)
			room.delegates.put(identifier, delegate);
		return room;
	}

	synchronized void leave(String identifier) {
		delegates.remove(identifier);
		if (endpoints.remove(identifier) != null)
			tell(EVENT_ID_ENDPOINT_EXIT, identifier);
		if (endpoints.isEmpty())
			rooms.remove(roomId);
	}

	private void tell(int event, String identifier) {
		for (Delegate d : new ArrayList<Delegate>(delegates.values()))
			d.onEndpointsUpdateInfo(event, new String[] { identifier });
	}

	static synchronized AVEndpoint findEndpoint(String identifier) {
		for (AVRoomMulti room : rooms.values())
			if (room.endpoints.containsKey(identifier))
				return room.endpoints.get(identifier);
		return null;
	}

	public synchronized AVEndpoint getEndpointById(String identifier) {
		return endpoints.get(identifier);
	}

	public synchronized ArrayList<AVEndpoint> getEndpointList() {
		return new ArrayList<AVEndpoint>(endpoints.values());
	}
}
