/*
 * Holds a lesson type's id and label and carries both through a Parcel. toString returns the
 * label, so a list that shows its items' strings shows the label.
 */
package fr.ellarel.android.ellarel.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A kind of lesson the club teaches; its label is what the lesson chooser shows.
 */
public class LessonType implements Parcelable {

	public static final Creator<LessonType> CREATOR = new Creator<LessonType>() {
		public LessonType createFromParcel(Parcel in) {
			return new LessonType(in);
		}

		public LessonType[] newArray(int size) {
			return new LessonType[size];
		}
	};

	private String id;
	private String label;

	public LessonType(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The private Parcel constructor reads id then label, the order written here; a field
		// added to one side must be added to the other in the same place.
		out.writeString(id);
		out.writeString(label);
	}

	private LessonType(Parcel in) {
		id = in.readString();
		label = in.readString();
	}
}
