// Stand-in for the iFlytek speech SDK: engine set-up result.
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
