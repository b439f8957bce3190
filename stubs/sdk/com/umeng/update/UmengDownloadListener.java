// Stand-in for Umeng update's UmengDownloadListener (com.umeng.update): the download callbacks; never
// called, as the stand-in update check always answers "no update".
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadStart();

	void OnDownloadUpdate(int current);

	void OnDownloadEnd(int result, String file);
}
