package com.tencent.av;

// Stand-in for the AV recording/streaming options; the parameters are only held.
public class TIMAvManager {
	private static final TIMAvManager instance = new TIMAvManager();

	public static TIMAvManager getInstance() {
		return instance;
	}

	public class RecordParam {
		private String filename;
		private int classId;
		private boolean transCode, screenShot, waterMark;

		public void setFilename(String filename) {
			this.filename = filename;
		}

		public void setClassId(int classId) {
			this.classId = classId;
		}

		public void setTransCode(boolean transCode) {
			this.transCode = transCode;
		}

		public void setSreenShot(boolean screenShot) {
			this.screenShot = screenShot;
		}

		public void setWaterMark(boolean waterMark) {
			this.waterMark = waterMark;
		}
	}

	public class StreamParam {
	}
}
