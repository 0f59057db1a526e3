package calbetia.vcms.experience.sun;

import java.util.EventObject;

/**
 * Used to declare the receiver of sun swiped events.
 *
 */
public interface SunSwipedEventListener {
	
	/**
	 * Called when the sun has been swiped.
	 * @param event
	 */
	public void handleSunSwipedEvent(EventObject event);
}
