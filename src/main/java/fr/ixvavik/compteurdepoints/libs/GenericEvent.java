package fr.ixvavik.compteurdepoints.libs;

/**
 * Callback run once an animation or a step is over.
 */
public interface GenericEvent {
	void event();
}
