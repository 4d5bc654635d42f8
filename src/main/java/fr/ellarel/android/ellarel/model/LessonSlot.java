/*
 * Holds one bookable lesson that always runs one hour from its start, with an id, site, teacher
 * and a count of free places that can be lowered in place. As a PlanningSlot it supplies the date
 * and place count that the base class reads. The slot is written to an Android Parcel and rebuilt
 * from one, so it can be passed between components.
 */
package fr.ellarel.android.ellarel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class LessonSlot extends PlanningSlot implements Parcelable {

	public static final Creator<LessonSlot> CREATOR = new Creator<LessonSlot>() {
		public LessonSlot createFromParcel(Parcel in) {
			return new LessonSlot(in);
		}

		public LessonSlot[] newArray(int size) {
			return new LessonSlot[size];
		}
	};

	private String id;
	private Date startDate;
	private Date endDate;
	private String site;
	private String teacher;
	private int availablePlaces;

	public LessonSlot(String id, Date startDate, String site, String teacher, int availablePlaces) {
		this.id = id;
		this.startDate = startDate;
		// The end is start plus 3,600,000 ms (60 * 60 * 1000), so a 10:00 start ends at 11:00.
		// startDate must be non-null here, or getTime throws a NullPointerException.
		endDate = new Date(startDate.getTime() + 60 * 60 * 1000);
		this.site = site;
		this.teacher = teacher;
		this.availablePlaces = availablePlaces;
	}


	public String getId() {
		return id;
	}

	public Date getDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getSite() {
		return site;
	}

	public String getTeacher() {
		return teacher;
	}

	public int getAvailablePlaces() {
		return availablePlaces;
	}

	public void decreaseAvailablePlaces() {
		// The count has no lower bound, so calling this when it is 0 leaves -1.
		availablePlaces--;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		// A null date is written as -1, and the private Parcel constructor maps -1 back to null.
		out.writeLong(startDate != null ? startDate.getTime() : -1);
		out.writeLong(endDate != null ? endDate.getTime() : -1);
		out.writeString(site);
		out.writeString(teacher);
		out.writeInt(availablePlaces);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, so changing one order
	 * without the other scrambles the fields.
	 */
	private LessonSlot(Parcel in) {
		id = in.readString();
		long startDateLong = in.readLong();
		startDate = startDateLong == -1 ? null : new Date(startDateLong);
		long endDateLong = in.readLong();
		endDate = endDateLong == -1 ? null : new Date(endDateLong);
		site = in.readString();
		teacher = in.readString();
		availablePlaces = in.readInt();
	}

}
