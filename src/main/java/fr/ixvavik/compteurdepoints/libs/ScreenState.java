/*
 * Names the app's screens; HelpManager reacts only to TITLE, NEW_GAME and GAME.
 */
package fr.ixvavik.compteurdepoints.libs;

public enum ScreenState {
	TITLE,
	NEW_GAME,
	GAME,
	OPTIONS,
	PROFIL_MANAGER,
	CREATE_PROFIL1,
	CREATE_PROFIL2,
	CREATE_PROFIL3,
	WIZARD,
}
