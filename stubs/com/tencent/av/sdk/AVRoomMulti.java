package com.tencent.av.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

// Stand-in for the AV SDK's multi-member room; rooms are kept in-process, members only.
public class AVRoomMulti {
	private static final HashMap<Integer, AVRoomMulti> rooms = new HashMap<Integer, AVRoomMulti>();
	private final int roomId;
	private final LinkedHashMap<String, AVEndpoint> endpoints = new LinkedHashMap<String, AVEndpoint>();

	private AVRoomMulti(int roomId) {
		this.roomId = roomId;
	}

	static synchronized AVRoomMulti enter(int roomId, String identifier) {
		AVRoomMulti room = rooms.get(roomId);
		if (room == null)
			rooms.put(roomId, room = new AVRoomMulti(roomId));
		if (!room.endpoints.containsKey(identifier))
			room.endpoints.put(identifier, new AVEndpoint(identifier));
		return room;
	}

	synchronized void leave(String identifier) {
		endpoints.remove(identifier);
		if (endpoints.isEmpty())
			rooms.remove(roomId);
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
