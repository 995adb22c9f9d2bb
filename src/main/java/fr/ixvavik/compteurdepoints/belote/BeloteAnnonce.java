/*
 * Holds an announcement identifier together with its team and its own id.
 */
package fr.ixvavik.compteurdepoints.belote;

public class BeloteAnnonce {

	int id;
	int teamId;
	int annonceId;

	public BeloteAnnonce(int id, int teamId, int annonceId) {
		this.id = id;
		this.teamId = teamId;
		this.annonceId = annonceId;
	}
}
