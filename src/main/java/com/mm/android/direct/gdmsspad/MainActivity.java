package com.mm.android.direct.gdmsspad;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.mm.common.baseClass.BaseActivity;

/**
 * The pad's one main screen: the title bar, the main menu, the content pane main_fragment and a
 * dim layer shown behind popups.
 */
public class MainActivity extends BaseActivity {
	private static MainActivity mInstance;

	private View mMainMenu;
	private View mPopBg;

	public static MainActivity getInstance() {
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		mInstance = this;
		mMainMenu = findViewById(R.id.main_menu);
		mPopBg = findViewById(R.id.pop_bg);
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMainMenu.getVisibility() == View.VISIBLE) {
					hideMainMenu();
				} else {
					mMainMenu.setVisibility(View.VISIBLE);
					mMainMenu.bringToFront();
				}
			}
		});
	}

	public void hideMainMenu() {
		mMainMenu.setVisibility(View.GONE);
	}

	public void showPopBg() {
		mPopBg.setVisibility(View.VISIBLE);
		mPopBg.bringToFront();
	}

	public void hindPopBg() {
		mPopBg.setVisibility(View.GONE);
	}

	@Override
	protected void handleMessege(Message msg) {
	}

	@Override
	protected void onDestroy() {
		if (mInstance == this) {
			mInstance = null;
		}
		super.onDestroy();
	}
}
