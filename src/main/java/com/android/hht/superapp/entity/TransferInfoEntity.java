/*
 * Holds one upload or download entry for the file transfer screen as plain public fields,
 * serializable so it can be passed whole; its type, status and kind are int codes.
 */
package com.android.hht.superapp.entity;

import java.io.Serializable;

/**
 * 档案传输页面实体类
 * 
 */
public class TransferInfoEntity implements Serializable {
	private static final long serialVersionUID = -906753346795206882L;
	public String timestamp = Long.toString(System.currentTimeMillis()); //Json解析时候是发送时间，创建此实体时为实体创建时间
	public int transferType;           //上传/下载状态 0-上传，1-下载
	public int transferStatus;         //传输/中断状态  -1-失败,0-正常，1-等待，2-中断，3-翻译,4-完成
	public int dataType;               //传输的文件类型 0-翻译（图片，视频），1-档案（视频，图片，文档）
	
	public String files;	           //视频或者图片的绝对路径
	public String dataName;	           //视频或者图片的名称
	public long totalSize;             //下载或者上传的档案总大小
	public long curSize;               //当前已经下载或上传的档案大小
}
