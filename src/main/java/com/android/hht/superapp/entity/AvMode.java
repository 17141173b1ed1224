/*
 * Offers two choices, video or audio, for the media mode of a call.
 */
package com.android.hht.superapp.entity;

/**
 * 描述 通话时音视频模式
 */
public enum AvMode {
    AV_MODE_VIDEO,
    AV_MODE_AUDIO
}
