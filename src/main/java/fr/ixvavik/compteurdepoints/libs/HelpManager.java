/*
 * Shows one-time guided help overlays for each scoring game, pointing at views of the current
 * screen one after another. show picks a game-specific method from currentGame, and each step
 * first records a boolean key in the default SharedPreferences, so a step appears only while its
 * key is unset. Steps chain through OverlayMsg.Event callbacks, with each later step shown when
 * the previous overlay's callback fires. Some chains scroll the shared globalScrollView and
 * re-enter show through showDelayed, where the already-set key routes the call to the next unset
 * step. Handlers are built without a Looper argument, so these calls belong on the UI thread.
 */
package fr.ixvavik.compteurdepoints.libs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import fr.ixvavik.compteurdepoints.R;
import fr.ixvavik.compteurdepoints.libs.OverlayMsg.Event;

public class HelpManager {
	private Activity activity;
	private OverlayMsg overlayMsg;
	/**
	 * show switches on this value, so it must be non-null or the switch throws
	 * NullPointerException.
	 */
	public Game currentGame;
	public final boolean DEBUG = false;
	private SharedPreferences preferences;
	
	public enum Game {BELOTE, SCRABBLE, TAROT, UNO};
	
	public HelpManager(Activity activity, Game currentGame) {
		this.activity = activity;
		this.overlayMsg = new OverlayMsg(activity);
		final Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/FFFTusj.ttf");
		this.overlayMsg.textFont = font;
		this.currentGame = currentGame;
		// The same default preferences file holds every help_ key read by isShowed and written by
		// setKey.
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}
	
	public void show(final ScreenState screen) {
		// Passes no completion callback, so chains that would hand the caller's event to their
		// last overlay hand it null.
		show(screen, null);
	}
	
	public void show(final ScreenState screen, final Event event) {
		// A screen that a game's method does not list falls through its switch, and nothing is
		// shown. Only the Belote new-game chain and the Scrabble game chain pass the caller's
		// event on to their last overlay; the other branches drop it.
		switch (currentGame) {
			case BELOTE:
				showBelote(screen, event);
				break;
				
			case SCRABBLE:
				showScrabble(screen, event);
				break;
				
			case TAROT:
				showTarot(screen, event);
				break;

			case UNO:
				showUno(screen, event);
				break;
		}
	}
	
	public void showDelayed(final ScreenState screen, final long delay) {
		showDelayed(screen, delay, null);
	}
	
	public void showDelayed(final ScreenState screen, final long delay, final Event event) {
		// A Handler built this way is tied to the calling thread's Looper, so show runs on that
		// same thread after delay milliseconds. This method must be called from a thread that has
		// a Looper.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				show(screen, event);
			}
		}, delay);
	}
	
	///////////////////////////////////////////////////////////
	// Belote
	private void showBelote(final ScreenState screen, final Event event) {
		
		switch (screen) {
		
			case NEW_GAME:
				// Three overlays are chained by callbacks, each shown when the previous one's
				// Event fires, and the caller's event runs only after the third.
				if (!isShowed("help_belote_new_game")) {
					// The key is written before the overlay appears, so a chain left partway
					// through is not shown again on a later visit.
					setKey("help_belote_new_game", true);
					overlayMsg.showTextWithRect(
						R.id.globalLayout, R.id.beloteProfilLayout,
						activity.getResources().getString(R.string.beloteHelpNewGame1), 2, new Event() {
							@Override
							public void event() {
								overlayMsg.showTextWithRect(
									R.id.globalLayout, R.id.beloteAnnoncesLayout,
									activity.getResources().getString(R.string.beloteHelpNewGame2), 2, new Event() {
										@Override
										public void event() {
											overlayMsg.showTextWithRect(
												R.id.globalLayout, R.id.beloteVictoryTypeLayout,
												activity.getResources().getString(R.string.beloteHelpNewGame3), 0, event);
										}
									});
							}
						});
				}
				break;
				
			case GAME:
				// The view is looked up once and captured by the callbacks below, which scroll it
				// between steps.
				final ScrollView scrollView = (ScrollView)activity.findViewById(R.id.globalScrollView);
				// Two steps are split across two calls. The first chain ends by scrolling to the
				// bottom and re-entering show after 200 ms, and because help_belote_game_1 is
				// already set, that call lands in the else branch and points at the add-game
				// control further down.
				if (!isShowed("help_belote_game_1")) {
					setKey("help_belote_game_1", true);
					overlayMsg.showTextWithRect(
						R.id.globalLayout, R.id.beloteAttackTeamLayout,
						activity.getResources().getString(R.string.beloteHelpGame1), 2,
						new Event() {
							@Override
							public void event() {
								overlayMsg.showTextWithBigRect(
									R.id.globalLayout, R.id.beloteFirstTeamPointsLayout, R.id.beloteTeam1PointsProgress,
									activity.getResources().getString(R.string.beloteHelpGame2), 2,
									new Event() {
										@Override
										public void event() {
											// Waits 50 ms after the overlay's callback before
											// scrolling, then re-enters show 200 ms after the
											// scroll, so the next target is located once the view
											// has moved.
											Handler handler = new Handler();
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													scrollView.fullScroll(ScrollView.FOCUS_DOWN);
													showDelayed(screen, 200);
												}
											}, 50);
										}
									});
							}
						});
				} else if (!isShowed("help_belote_game_2")) {
					setKey("help_belote_game_2", true);
					overlayMsg.showTextWithRect(
							R.id.globalLayout, R.id.beloteAddGame,
							activity.getResources().getString(R.string.beloteHelpGame3), 0,
							new Event() {
								@Override
								public void event() {
									// Returns the page to the top once the last step is dismissed.
									scrollView.fullScroll(ScrollView.FOCUS_UP);
								}
							});
				}
				break;
		}
	}

	///////////////////////////////////////////////////////////
	// UNO
	private void showUno(final ScreenState screen, final Event event) {
		
		switch (screen) {
		
			case NEW_GAME:
				if (!isShowed("help_uno_new_game")) {
					setKey("help_uno_new_game", true);
					final ScrollView scrollView = (ScrollView)activity.findViewById(R.id.globalScrollView);
					LinearLayout layout = (LinearLayout)activity.findViewById(R.id.genericEndGameTypeLayout);
					// Brings the end-game-type layout to the top of the scroll view before it is
					// highlighted; the overlay is posted 50 ms later so it is requested after the
					// scroll.
					scrollView.scrollTo(0, layout.getTop());
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							overlayMsg.showTextWithRect(
								R.id.globalLayout, R.id.genericEndGameTypeLayout,
								activity.getResources().getString(R.string.unoHelpNewGame), 0, new Event() {
									@Override
									public void event() {
										scrollView.fullScroll(ScrollView.FOCUS_UP);
									}
								});
						}
					}, 50);
				}
				break;
				
			case GAME:
				final ScrollView scrollView = (ScrollView)activity.findViewById(R.id.globalScrollView);
				// Follows the same two-call pattern as Belote: the first step scrolls down and
				// re-enters show, which then finds help_uno_game_1 set and highlights
				// genericAddGame.
				if (!isShowed("help_uno_game_1")) {
					setKey("help_uno_game_1", true);
					TableLayout table = (TableLayout)activity.findViewById(R.id.genericPlayerCount);
					// getChildAt returns null when the table has fewer than two children, so this
					// step needs the table filled before it runs.
					TableRow row = (TableRow)table.getChildAt(1);
					// showTextWithRect only takes view ids, so the first player row, after the
					// layout's header row, borrows an existing id to be found.
					row.setId(R.id.tarot0BoutRadioBox);
					overlayMsg.showTextWithRect(
						R.id.globalLayout, R.id.tarot0BoutRadioBox,
						activity.getResources().getString(R.string.unoHelpGame1), 0,
						new Event() {
							@Override
							public void event() {
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										scrollView.fullScroll(ScrollView.FOCUS_DOWN);
										showDelayed(screen, 200);
									}
								}, 50);
							}
						});
				} else if (!isShowed("help_uno_game_2")) {
					setKey("help_uno_game_2", true);
					overlayMsg.showTextWithRect(
							R.id.globalLayout, R.id.genericAddGame,
							activity.getResources().getString(R.string.unoHelpGame2), 0,
							new Event() {
								@Override
								public void event() {
									scrollView.fullScroll(ScrollView.FOCUS_UP);
								}
							});
				}
				break;
		}
	}
	
	///////////////////////////////////////////////////////////
	// Tarot
	private void showTarot(final ScreenState screen, final Event event) {
		switch (screen) {
		
			case TITLE:
				if (!isShowed("help_tarot_new_game")) {
					setKey("help_tarot_new_game", true);
					// A single overlay with a null callback, so nothing follows it.
					overlayMsg.showTextWithRect(
						R.id.globalLayout, R.id.tarotProfilManager,
						activity.getResources().getString(R.string.tarotHelpCreateProfil), 0, null);
				}
				break;
		
			case NEW_GAME:
				// On the first call this highlights the player-count layout, scrolls to the bottom
				// and re-enters show. The second call finds help_tarot_new_game_1 set, highlights
				// the profile choice, then scrolls back up.
				if (!isShowed("help_tarot_new_game_1")) {
					setKey("help_tarot_new_game_1", true);
					overlayMsg.showTextWithRect(
						R.id.globalLayout, R.id.tarotNbPlayerLayout,
						activity.getResources().getString(R.string.tarotHelpPlayers), 2, new Event() {
							@Override
							public void event() {
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										ScrollView scrollView = (ScrollView)activity.findViewById(R.id.globalScrollView);
										scrollView.fullScroll(ScrollView.FOCUS_DOWN);
										showDelayed(screen, 200);
									}
								}, 50);
							}
						});
				} else if (!isShowed("help_tarot_new_game_2")) {
					setKey("help_tarot_new_game_2", true);
					overlayMsg.showTextWithRect(
							R.id.globalLayout, R.id.tarotProfilChoiceLinearLayout,
							activity.getResources().getString(R.string.tarotHelpProfil), 0, new Event() {
								@Override
								public void event() {
									ScrollView scrollView = (ScrollView)activity.findViewById(R.id.globalScrollView);
									scrollView.fullScroll(ScrollView.FOCUS_UP);
								}
							});
				}
				break;
		
			case GAME:
				// Three steps spread over three calls to show, the first two re-entering through
				// showDelayed after a scroll. Each set key moves the next call one else-if
				// further: with game_1 set, game_2 is shown; with game_1 and game_2 set, game_3 is
				// shown.
				if (!isShowed("help_tarot_game_1")) {
					setKey("help_tarot_game_1", true);
					overlayMsg.showTextWithBigRect(
						R.id.globalLayout, R.id.tarotAttackLayout, R.id.tarotContractLayout,
						activity.getResources().getString(R.string.tarotHelpGame1), 2,
						new Event() {
							@Override
							public void event() {
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										ScrollView scrollView = (ScrollView)activity.findViewById(R.id.globalScrollView);
										LinearLayout layout = (LinearLayout)activity.findViewById(R.id.tarotAttackPointsLayout);
										// Puts the attack-points layout at the top of the scroll
										// view, since the next step highlights it.
										scrollView.scrollTo(0, layout.getTop());
										showDelayed(screen, 200);
									}
								}, 50);
							}
						});
				} else if (!isShowed("help_tarot_game_2")) {
					setKey("help_tarot_game_2", true);
					overlayMsg.showTextWithBigRect(
							R.id.globalLayout, R.id.tarotAttackPointsLayout, R.id.tarotAttackPointsProgress,
							activity.getResources().getString(R.string.tarotHelpGame2), 2,
							new Event() {
								@Override
								public void event() {
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											ScrollView scrollView = (ScrollView)activity.findViewById(R.id.globalScrollView);
											scrollView.fullScroll(ScrollView.FOCUS_DOWN);
											showDelayed(screen, 200);
										}
									}, 50);
								}
							});
				} else if (!isShowed("help_tarot_game_3")) {
					setKey("help_tarot_game_3", true);
					overlayMsg.showTextWithRect(
							R.id.globalLayout, R.id.tarotAddGame,
							activity.getResources().getString(R.string.tarotHelpGame3), 0,
							new Event() {
								@Override
								public void event() {
									ScrollView scrollView = (ScrollView)activity.findViewById(R.id.globalScrollView);
									scrollView.fullScroll(ScrollView.FOCUS_UP);
								}
							});
				}
				break;
		}
	}
	
	///////////////////////////////////////////////////////////
	// Scrabble
	private void showScrabble(final ScreenState screen, final Event event) {
		switch (screen) {
		
			case GAME:
				if (!isShowed("help_scrabble_game")) {
					overlayMsg.showTextWithRect(
						R.id.globalLayout, R.id.scrabblePlayerLayout,
						activity.getResources().getString(R.string.scrabbleHelpGame1), 2, new Event() {
							@Override
							public void event() {

								// The last overlay argument is 2 when the bigScreen boolean
								// resource is true and 0 otherwise, where the other steps in this
								// class pass fixed values.
								int pos = 0;
								if (activity.getResources().getBoolean(R.bool.bigScreen)) {
									pos = 2;
								}
								
								overlayMsg.showTextWithBigRect(
										R.id.globalLayout, R.id.scrabblePointsLayout, R.id.scrabbleAddGame,
										activity.getResources().getString(R.string.scrabbleHelpGame2), pos, event);
							}
						});
					// Here the key is written after the first overlay is requested, not before.
					// The second overlay comes straight from the callback without re-entering
					// show, so this order routes no step.
					setKey("help_scrabble_game", true);
				}
				break;
		}
	}

	///////////////////////////////////////////////////////////
	// Preferences Management
	private boolean isShowed(String key) {
		// An unset key reads false, so every help step stays pending until setKey marks it.
		return preferences.getBoolean(key, false);
	}
	
	private void setKey(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		// commit writes the change to disk before returning, on the calling thread.
		editor.commit();
	}
	
	///////////////////////////////////////////////////////////
	// Getters
	public OverlayMsg getOverlayMsg() {
		return overlayMsg;
	}
	
}
