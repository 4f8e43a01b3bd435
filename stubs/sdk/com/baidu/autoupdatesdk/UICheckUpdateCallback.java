// Stand-in for the Baidu auto-update SDK: told when the update check is done.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {

	void onCheckComplete();
}
