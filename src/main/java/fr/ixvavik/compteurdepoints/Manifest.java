/*
 * Holds a custom permission name as a string constant.
 */
package fr.ixvavik.compteurdepoints;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "fr.ixvavik.compteurdepoints.permission.C2D_MESSAGE";
	}
}
