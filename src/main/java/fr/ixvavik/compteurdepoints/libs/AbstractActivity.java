package fr.ixvavik.compteurdepoints.libs;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import fr.ixvavik.compteurdepoints.R;

/**
 * Base of the game activities. The back key, the action bar's home and the back buttons all go
 * through backEvent, which each game answers from its screenState.
 */
public abstract class AbstractActivity extends Activity {
	protected HelpManager helpManager;
	protected ScreenState screenState;

	/**
	 * Builds the game's first screen at the end of onCreate.
	 */
	protected abstract void showFirstScreen();

	/**
	 * Goes back one screen, or closes the activity.
	 */
	protected abstract void backEvent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemHelper.init(this);
		AdHelper.initInterstitial(this);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		showFirstScreen();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				backEvent();
				break;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		backEvent();
	}

	public void backButtonEvent(View view) {
		backEvent();
	}

	/**
	 * Window title "app name - game".
	 */
	protected void setWindowTitle(String game) {
		setTitle(getResources().getString(R.string.app_name) + " - " + game);
	}

	protected void addOpenAnimation(int viewId) {
		findViewById(viewId).startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_open));
	}

	/**
	 * The view is hidden once the animation ends.
	 */
	protected void addCloseAnimation(int viewId) {
		final View view = findViewById(viewId);
		startAnimation(view, R.anim.main_close, new GenericEvent() {
			@Override
			public void event() {
				view.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * The event runs once the animation ends.
	 */
	protected void addSelectAnimation(View view, GenericEvent event) {
		startAnimation(view, R.anim.main_select, event);
	}

	private void startAnimation(View view, int animId, final GenericEvent onEnd) {
		Animation anim = AnimationUtils.loadAnimation(this, animId);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				onEnd.event();
			}
		});
		view.startAnimation(anim);
	}

	protected void toggleVisibility(boolean visible, int viewId) {
		findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Adds to the layout a name field holding name, suggesting the saved players.
	 */
	protected AutoCompleteTextView addPlayerEditText(LinearLayout layout, String[] players, String name) {
		AutoCompleteTextView editText = new AutoCompleteTextView(this);
		editText.setText(name);
		editText.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, players));
		editText.setThreshold(1);
		layout.addView(editText);
		return editText;
	}

	/**
	 * Shows the first count fields and hides the others.
	 */
	protected void showPlayersEditText(int[] ids, int count) {
		for (int i = 0; i < ids.length; i++) {
			toggleVisibility(i < count, ids[i]);
		}
	}
}
