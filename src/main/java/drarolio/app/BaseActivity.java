/*
 * Registers each activity with AppManager on create and removes it on destroy, keeping
 * AppManager's list in step with the live screens.
 */
package drarolio.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * 所有界面的基类：把Activity加入AppManager的堆栈
 */
public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}
}
