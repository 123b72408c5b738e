/*
 * Shows a fixed agreement screen from its layout and has no behaviour of its own.
 */
package drarolio.ui;

import android.app.Activity;
import android.os.Bundle;

public class AgreemnentActivity  extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_greemnent);
	}

}
