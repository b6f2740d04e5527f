package com.altenor.game.market.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.altenor.game.market.event.UpdateAppCtrl;

/**
 * Started by HomeActivity: checks the installed user apps for updates, at most once every
 * UpdateAppCtrl.PROTECT_TIME. UpdateActivity lists what it finds.
 */
public class SydUpdateService extends Service {

	private UpdateAppCtrl mUpdateAppCtrl;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mUpdateAppCtrl == null) {
			// Created on the main thread, so its requests call back there.
			mUpdateAppCtrl = new UpdateAppCtrl(this);
		}
		mUpdateAppCtrl.tryCheckUpdate();
		return START_NOT_STICKY;
	}
}
