/*
 * Picks the native-library archive that matches the device CPU, asks a player-download request for
 * its URL, and hands that URL to the base download machinery. The constructor fixes the save path,
 * the CPU type string and the version. downloadPrepared sends the version and type and registers
 * this task as the listener. OnRecivedData then either queues the returned URL and starts
 * downloadFile, or records a failure status.
 */
package com.qihoo.download.impl.so;

import android.content.Context;

import com.qihoo.download.base.BaseDownloadTask;
import com.qihoo.qplayer.CpuUtils;
import com.qihoo.qplayer.CpuUtils.CpuInfo;
import com.qihoo.video.httpservice.AsyncRequest;
import com.qihoo.video.httpservice.AsyncRequest.OnRecivedDataListener;
import com.qihoo.video.httpservice.PlayerDownloadRequest;
import com.qihoo.video.httpservice.PlayerDownloadRequest.PlayerDownloadParam;

import java.util.ArrayList;

class SoDownloadTask extends BaseDownloadTask implements OnRecivedDataListener {
	
	private String savePath, ver, type;

	/**
	 * CPU features choose both names. For example, ARMv7 with NEON gives armeabi-v7a-neon.zip with
	 * type arm-v7-neon, and a CPU without ARMv7 gives armeabi.zip with type arm-v6.
	 */
	public SoDownloadTask(Context context) {
		String name = "";
		CpuInfo info = CpuUtils.getCpuInfo();
		if (info.hasArmV7) {
			if (info.hasNeon) {
				name = "armeabi-v7a-neon";
				type = "arm-v7-neon";
			} else {
				name = "armeabi-v7a";
				type = "arm-v7";
			}
		} else {
			name = "armeabi";
			type = "arm-v6";
		}
		name += ".zip";
		savePath = context.getFilesDir().getPath() + "/" + name;
		ver = "2.0.2";
	}

	@Override
	public void OnRecivedData(AsyncRequest request, Object data) {
		// Only a String reply is used as a URL. Null or any other type takes the failure branch.
		if (data != null && data instanceof String) {
			ArrayList<String> datas = new ArrayList<String>();
			datas.add((String) data);
			addDownloadUrl(datas);
			downloadFile();
		} else {
			// Status 50 is set before notifying, so observers read the new value.
			mDownloadStatus = 50;
			notifyTaskStatusChanged();
		}
	}

	@Override
	protected String createSavePath() {
		return savePath;
	}

	@Override
	protected void downloadPrepared() {
		PlayerDownloadParam param = new PlayerDownloadParam();
		param.so_ver = ver;
		param.so_type = type;
		PlayerDownloadRequest request = new PlayerDownloadRequest();
		request.setOnRecivedDataListener(this);
		request.executeOnPoolExecutor(param);

	}

}
