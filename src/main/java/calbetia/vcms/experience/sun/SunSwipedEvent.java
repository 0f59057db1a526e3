package calbetia.vcms.experience.sun;

import java.util.EventObject;

/**
 * Event fired when the sun has been swiped.
 *
 */
public class SunSwipedEvent extends EventObject {
	public SunSwipedEvent(Object source) {
		super(source);
	}

	/**
	 * EventObject is Serializable, so a serialVersionUID is declared.
	 */
	private static final long serialVersionUID = 1L;

}
