package org.velritor.lime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dratavia.ACG.PTHandler;

import java.util.ArrayList;
import java.util.List;

import org.velritor.extension.Extension;

/**
 * Stand-in for the Lime engine's GameActivity (the engine and its renderer are not rebuilt here).
 * It gives the game screen its content root, a plain focusable view in place of the game surface,
 * the activity's PTHandler, and hands its lifecycle to the game's extensions, as Lime does.
 */
public class GameActivity extends Activity {

	/** The game's extensions (Extension subclasses), created in this order when the screen starts. */
	public static String[] EXTENSIONS = { "org.velritor.extension.Pay" };

	public RelativeLayout mRelativeLayout;
	public View mView;
	public Handler mHandler;

	private final List<Extension> extensions = new ArrayList<Extension>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Extension.mainActivity = this;
		mRelativeLayout = new RelativeLayout(this);
		mView = new View(this);
		mView.setFocusable(true);
		mView.setFocusableInTouchMode(true);
		mRelativeLayout.addView(mView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mRelativeLayout);
		mView.requestFocus();
		mHandler = new PTHandler(this);
		for (String name : EXTENSIONS) {
			try {
				extensions.add((Extension) Class.forName(name).newInstance());
			} catch (Exception e) {
				throw new RuntimeException(name, e);
			}
		}
		for (Extension extension : extensions) extension.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (Extension extension : extensions) {
			if (!extension.onActivityResult(requestCode, resultCode, data)) return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (Extension extension : extensions) extension.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (Extension extension : extensions) extension.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (Extension extension : extensions) extension.onResume();
	}

	@Override
	protected void onPause() {
		for (Extension extension : extensions) extension.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		for (Extension extension : extensions) extension.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		for (Extension extension : extensions) extension.onDestroy();
		super.onDestroy();
	}
}
