/*
 * Callback that receives a notification id and a whole-percent progress value.
 */
package com.valvolio.extcardpatch.download;

/**
 * 类说明：下载进度通知接口
 */
public interface ProgressInterface {
	void onProgree(int notifyId,int progress);
}
