/*
 * Abstract schedule slot: isPast compares the subclass's start date with the current time, and a
 * null date throws.
 */
package fr.ellarel.android.ellarel.model;

import java.util.Date;

public abstract class PlanningSlot {

	public abstract Date getDate();

	public abstract int getAvailablePlaces();

	public boolean isPast() {
		return getDate().before(new Date());
	}

}
