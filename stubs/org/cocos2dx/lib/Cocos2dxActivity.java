// Stand-in for cocos2d-x's Java engine library (the engine is not rebuilt): an Activity that shows the view onCreateView() makes.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the view itself as the whole content; cocos2d-x puts it inside a FrameLayout with
		// an edit box.
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();
}
