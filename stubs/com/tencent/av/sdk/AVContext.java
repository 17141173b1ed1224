package com.tencent.av.sdk;

// Stand-in for the AV SDK's context of one identifier: enters and leaves in-process rooms, no media.
public class AVContext {
	private final String identifier;
	private final AVAudioCtrl audioCtrl = new AVAudioCtrl();
	private AVRoomMulti room;

	public AVContext(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public AVRoomMulti enterRoom(int roomId) {
		return enterRoom(roomId, null);
	}

	public AVRoomMulti enterRoom(int roomId, AVRoomMulti.Delegate delegate) {
		exitRoom();
		return room = AVRoomMulti.enter(roomId, identifier, delegate);
	}

	public void exitRoom() {
		if (room != null)
			room.leave(identifier);
		room = null;
	}

	public AVRoomMulti getRoom() {
		return room;
	}

	public AVAudioCtrl getAudioCtrl() {
		return audioCtrl;
	}
}
