/*
 * Parcelable record of version details: an int versionCode, a versionName, an apkURL, a save path
 * and file name, a message, a size string, a list of content lines and an int forceUpdate.
 * Instances come only from a parcel, through CREATOR or the public Parcel constructor, and the
 * setters can change them afterwards.
 */
package com.qihoo360.daily.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UpdateInfo implements Parcelable {
	public static final Parcelable.Creator<UpdateInfo> CREATOR = new UpdateInfoCreator();
	private String apkURL;
	private String fileSize;
	private int forceUpdate;
	private String saveFileName;
	private String savePath;
	private List<String> updateContent;
	private String updateMsg;
	private int versionCode;
	private String versionName;

	/**
	 * Reads the values in the order writeToParcel writes them, from versionCode through
	 * forceUpdate, so the two ints bracket the strings and the list.
	 */
	public UpdateInfo(Parcel parcel) {
		versionCode = parcel.readInt();
		versionName = parcel.readString();
		apkURL = parcel.readString();
		savePath = parcel.readString();
		saveFileName = parcel.readString();
		updateMsg = parcel.readString();
		fileSize = parcel.readString();
		// readStringList fills a list it is given rather than returning one, so an empty ArrayList
		// is created first.
		updateContent = new ArrayList<String>();
		parcel.readStringList(updateContent);
		forceUpdate = parcel.readInt();
	}

	public int describeContents() {
		return 0;
	}

	public String getApkURL() {
		return apkURL;
	}

	public String getFileSize() {
		return fileSize;
	}

	public int getForceUpdate() {
		return forceUpdate;
	}

	public String getSaveFileName() {
		return saveFileName;
	}

	public String getSavePath() {
		return savePath;
	}

	public List<String> getUpdateContent() {
		return updateContent;
	}

	public String getUpdateMsg() {
		return updateMsg;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setApkURL(String apkURL) {
		this.apkURL = apkURL;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setUpdateContent(List<String> updateContent) {
		this.updateContent = updateContent;
	}

	public void setUpdateMsg(String updateMsg) {
		this.updateMsg = updateMsg;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(versionCode);
		dest.writeString(versionName);
		dest.writeString(apkURL);
		dest.writeString(savePath);
		dest.writeString(saveFileName);
		dest.writeString(updateMsg);
		dest.writeString(fileSize);
		// The list sits between fileSize and forceUpdate, which is where the constructor calls
		// readStringList.
		dest.writeStringList(updateContent);
		dest.writeInt(forceUpdate);
	}
}
