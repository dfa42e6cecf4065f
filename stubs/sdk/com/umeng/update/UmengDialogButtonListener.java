// Stand-in for the Umeng update SDK: button pressed in the update dialog.
package com.umeng.update;

public interface UmengDialogButtonListener {

	void onClick(int status);
}
