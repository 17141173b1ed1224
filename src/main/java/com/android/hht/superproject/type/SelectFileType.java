package com.android.hht.superproject.type;

/** What a file is picked for in SelectFileActivity. */
public enum SelectFileType {
	WORK, IM, TEACHER_CIRCLE
}
