/*
 * Shared by IMService.bind and unbind: publishes the service returned by IMBinder.getService,
 * which also runs its setup, and clears it on disconnect.
 */
package com.android.hht.superapp.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class IMServiceConnection implements ServiceConnection {	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		IMService.mIMService = ((IMService.IMBinder)service).getService();
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		IMService.mIMService = null;
	}
}
