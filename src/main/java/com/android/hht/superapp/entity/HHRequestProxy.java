package com.android.hht.superapp.entity;

import android.os.Bundle;

import com.android.hht.superapp.MyApplication;
import com.android.hht.superapp.ipmsg.IpMsgInterface;
import com.android.hht.superapp.ipmsg.IpMsgUdpHelper;
import com.android.hht.superapp.ipmsg.IpMsgUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Sends screen interaction commands and files to the connected computer over the IP messenger
 * link. Nothing is sent while no computer is connected.
 */
public class HHRequestProxy {

	private static HHRequestProxy instance;

	private HHRequestProxy() {
	}

	public static synchronized HHRequestProxy getInstance() {
		if (instance == null) {
			instance = new HHRequestProxy();
		}
		return instance;
	}

	public void sendMessage(HHAppCommandEntity command) {
		sendMessage(command.toString());
	}

	public void sendMessage(String message) {
		IpMsgUdpHelper udpHelper = IpMsgUdpHelper.getInstance();
		String ip = IpMsgInterface.getCurConnectPCIpAddress(MyApplication.getInstance());
		if (udpHelper == null || ip == null || ip.length() == 0) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("ip", ip);
		bundle.putString("data", message);
		udpHelper.sendMessage(1200, bundle);
	}

	/**
	 * Queues the file or folder at path for sending; a non-empty files value makes the computer open it.
	 */
	public void upLoadFile(String name, String path) {
		ArrayList sendList = IpMsgInterface.getSendList();
		if (sendList == null) {
			return;
		}
		TransferInfoEntity tfe = new TransferInfoEntity();
		tfe.transferType = 0;
		tfe.transferStatus = 0;
		tfe.curSize = 0;
		tfe.dataName = path;
		tfe.files = name;
		// a folder (photos) goes as a directory offer, a file (video) as a file offer
		File f = new File(path);
		tfe.dataType = f.isDirectory() ? 1 : 0;
		tfe.totalSize = f.isDirectory() ? IpMsgUtils.getDirSize(f) : f.length();
		sendList.add(tfe);
		IpMsgInterface.sendFileAndDir();
	}
}
