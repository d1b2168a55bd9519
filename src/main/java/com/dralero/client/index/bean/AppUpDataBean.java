/*
 * Plain holder of Android version numbers, a download link and update notes, with no logic.
 */
package com.dralero.client.index.bean;

public class AppUpDataBean {
	//Android版本
	public int android_version;

	//Android强制更新版本
	public int android_force_update_version;

	//最新Android软件下载地址
	public String android_download_url;

	//更新日志
	public String android_update_desc;
}
