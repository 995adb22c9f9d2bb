/*
 * One announcement: its list id, kind constant, announcing player and kind-specific value.
 */
package fr.ixvavik.compteurdepoints.tarot;

public class TarotAnnonce {
	int id;
	int type;
	int player;
	int value;

	public TarotAnnonce(int id, int type, int player, int value) {
		this.id = id;
		this.type = type;
		this.player = player;
		this.value = value;
	}
}
