/*
 * Shows a title screen of game tiles laid out in a two-row table, scales them to the screen height
 * and fades them in one by one. Tapping a tile plays a closing animation across every tile, and
 * only after the last tile's animation ends does it start the matching game screen for a result.
 * Every game is started with the same request code, so returning from any of them rebuilds and
 * replays the title screen. The title screen is built only when DBManager.init succeeds.
 */
package fr.ixvavik.compteurdepoints;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import fr.ixvavik.compteurdepoints.belote.BeloteActivity;
import fr.ixvavik.compteurdepoints.general.GeneralActivity;
import fr.ixvavik.compteurdepoints.generic.GenericActivity;
import fr.ixvavik.compteurdepoints.libs.DBManager;
import fr.ixvavik.compteurdepoints.libs.GenericEvent;
import fr.ixvavik.compteurdepoints.libs.HelpManager;
import fr.ixvavik.compteurdepoints.magic.MagicActivity;
import fr.ixvavik.compteurdepoints.scrabble.ScrabbleActivity;
import fr.ixvavik.compteurdepoints.tarot.TarotActivity;

public class MainActivity extends Activity {

	private Typeface typeface;
	private final int CMPT_REQUEST_CODE = 37300515;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The up arrow in the action bar is handled in onOptionsItemSelected, where it finishes
		// this activity.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// If DBManager.init returns false, no content view is set at all.
		if (DBManager.init(this)) {
			showTitleScreen();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		// Returns false even after handling the home item.
		return false;
	}

	private void showTitleScreen() {
		setContentView(R.layout.layout_main_title_screen);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/Cloudy.ttf");
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Each tile is square, and its side is 70% of the screen height shared between the two
		// rows; for example, a 1920 px height gives 672 px tiles, a 33 px left margin and 16 px
		// above and below.
		int elementWidth = (int) (metrics.heightPixels * 0.7 / 2);
		int elementMargin = (int) (elementWidth * 0.05);
		TableLayout tl = (TableLayout) findViewById(R.id.globalTableLayout);
		// Assumes the table has exactly two rows, each holding RelativeLayout tiles whose first
		// child is a TextView.
		for (int i = 0; i < 2; i++) {
			TableRow tr = (TableRow) tl.getChildAt(i);
			for (int j = 0; j < tr.getChildCount(); j++) {
				final RelativeLayout rl = (RelativeLayout) tr.getChildAt(j);
				TableRow.LayoutParams lp = new TableRow.LayoutParams(elementWidth, elementWidth);
				lp.setMargins(elementMargin, elementMargin / 2, 0,
						elementMargin / 2);
				rl.setLayoutParams(lp);
				// Hidden until its delayed opening animation starts.
				rl.setVisibility(View.INVISIBLE);
				// Each tile gets its own animation; the delay is 100 ms times (row-major index +
				// 5), so with three tiles per row the last tile appears after 100*(3+2+5)=1000 ms.
				final Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.main_open);
				// Tiles appear one after another, staggered by their position
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						rl.startAnimation(anim);
						rl.setVisibility(View.VISIBLE);
					}
				}, 100 * (tr.getChildCount() * i + j + 5));
				TextView genericGameText = (TextView) rl.getChildAt(0);
				genericGameText.setTypeface(typeface);
			}
		}
	}

	/**
	 * Each button handler hands its tile to animClose and defers the launch until the closing
	 * animations finish.
	 */
	public void tarotButtonEvent(final View tarotButton) {
		animClose(tarotButton, new GenericEvent() {
			@Override
			public void event() {
				launchActivity(TarotActivity.class);
			}
		});
	}

	public void beloteButtonEvent(final View beloteButton) {
		animClose(beloteButton, new GenericEvent() {
			@Override
			public void event() {
				launchActivity(BeloteActivity.class);
			}
		});
	}

	public void magicButtonEvent(final View magicButton) {
		animClose(magicButton, new GenericEvent() {
			@Override
			public void event() {
				launchActivity(MagicActivity.class);
			}
		});
	}

	public void unoButtonEvent(final View unoButton) {
		animClose(unoButton, new GenericEvent() {
			@Override
			public void event() {
				// Uno has no dedicated screen and uses the generic counter with a default values
				// array, a name, a background and a help entry.
				launchGenericActivity(R.array.defaultUnoValues, "Uno",
						R.drawable.uno, HelpManager.Game.UNO);
			}
		});
	}

	public void scrabbleButtonEvent(final View scrabbleButton) {
		animClose(scrabbleButton, new GenericEvent() {
			@Override
			public void event() {
				launchActivity(ScrabbleActivity.class);
			}
		});
	}

	public void generalButtonEvent(final View generalButton) {
		animClose(generalButton, new GenericEvent() {
			@Override
			public void event() {
				launchActivity(GeneralActivity.class);
			}
		});
	}

	/**
	 * Extras are added only for positive resource ids and non-null values, so the generic screen
	 * sees absent keys for anything left unset.
	 */
	private void launchGenericActivity(int defaultArrayId, String gameName,
			int backgroundId, HelpManager.Game game) {
		Intent intent = new Intent(this, GenericActivity.class);
		if (defaultArrayId > 0) {
			intent.putExtra("arrayId", defaultArrayId);
		}
		if (gameName != null) {
			intent.putExtra("name", gameName);
		}
		if (backgroundId > 0) {
			intent.putExtra("backgroundId", backgroundId);
		}
		if (game != null) {
			intent.putExtra("helpGame", game);
		}
		// Shares the request code with launchActivity, so onActivityResult treats every game the
		// same.
		this.startActivityForResult(intent, CMPT_REQUEST_CODE);
	}

	private void launchActivity(Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		this.startActivityForResult(intent, CMPT_REQUEST_CODE);
	}

	private void animClose(final View button, final GenericEvent genericEvent) {
		TableLayout tl = (TableLayout) findViewById(R.id.globalTableLayout);
		for (int i = 0; i < 2; i++) {
			TableRow tr = (TableRow) tl.getChildAt(i);
			for (int j = 0; j < tr.getChildCount(); j++) {
				final RelativeLayout rl = (RelativeLayout) tr.getChildAt(j);
				final Animation anim;
				// The tapped tile is found by comparing the toString forms of the two views; the
				// matching tile gets the select animation and the others get the close animation.
				if (rl.toString().equals(button.toString())) {
					anim = AnimationUtils.loadAnimation(this,
							R.anim.main_select);
				} else {
					anim = AnimationUtils.loadAnimation(this,
							R.anim.main_close);
				}
				// The last tile to close fires the event once its animation ends
				if (i == 1 && j == tr.getChildCount() - 1) {
					// The last tile of the second row has the longest start delay; with three
					// tiles per row it starts after 100*(3+2)=500 ms, and its end fires the
					// launch.
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							// Tiles are hidden after their animation so they stay off screen until
							// the title screen is rebuilt.
							rl.setVisibility(View.INVISIBLE);
							genericEvent.event();
						}
					});
				} else {
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							rl.setVisibility(View.INVISIBLE);
						}
					});
				}
				// Unlike the opening, there is no +5 offset, so the first tile starts closing at
				// once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						rl.startAnimation(anim);
					}
				}, 100 * (tr.getChildCount() * i + j));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code and data are ignored; rebuilding resets the content view and replays the
		// opening animation.
		if (requestCode == CMPT_REQUEST_CODE) {
			this.showTitleScreen();
		}
	}
}
