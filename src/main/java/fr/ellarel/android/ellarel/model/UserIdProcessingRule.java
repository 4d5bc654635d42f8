/*
 * Holds a prefix, a processing mode (TRIM or ALERT), an optional message and a case flag.
 * Instances are read from a JSON object by fromJSON and passed between components as Parcels, so
 * the JSON parser and the Parcel pair are the only places that fill every field at once.
 */
package fr.ellarel.android.ellarel.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import fr.ellarel.android.ellarel.helper.Utils;

import org.json.JSONObject;

public class UserIdProcessingRule implements Parcelable {
	public static final Creator<UserIdProcessingRule> CREATOR = new Creator<UserIdProcessingRule>() {
		public UserIdProcessingRule createFromParcel(Parcel in) {
			return new UserIdProcessingRule(in);
		}

		public UserIdProcessingRule[] newArray(int size) {
			return new UserIdProcessingRule[size];
		}
	};

	private String prefix;
	private Processing processing;
	private String message;
	private boolean ignoreCase;

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public Processing getProcessing() {
		return processing;
	}

	public void setProcessing(Processing processing) {
		this.processing = processing;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean ignoreCase() {
		return ignoreCase;
	}

	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public static enum Processing {
		TRIM, ALERT;
	}

	/**
	 * prefix and processing are required: getString throws when either is missing, and the catch
	 * turns that into a logged warning and a null return. message defaults to an empty string, and
	 * ignoreCase defaults to true. Any processing text other than trim or alert, in any case,
	 * still returns a rule, but its processing is left null.
	 */
	public static UserIdProcessingRule fromJSON(JSONObject jsonObject) {
		try {
			UserIdProcessingRule rule = new UserIdProcessingRule();
			rule.setPrefix(jsonObject.getString("prefix"));
			rule.setMessage(jsonObject.optString("message"));
			rule.setIgnoreCase(jsonObject.optBoolean("ignoreCase", true));
			String processingStr = jsonObject.getString("processing");
			if (processingStr.equalsIgnoreCase("trim")) {
				rule.setProcessing(Processing.TRIM);
			}
			if (processingStr.equalsIgnoreCase("alert")) {
				rule.setProcessing(Processing.ALERT);
			}
			return rule;
		} catch (Exception e) {
			Log.w("Ellarel", Utils.exceptionStacktraceToString(e));
			return null;
		}
	}

	public UserIdProcessingRule() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.prefix);
		// Writes the enum's ordinal, or -1 for null. The reader indexes Processing.values() with
		// it, so reordering the constants changes how parcels are decoded.
		dest.writeInt(this.processing == null ? -1 : this.processing.ordinal());
		dest.writeString(this.message);
		// The boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true.
		dest.writeByte(ignoreCase ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads must follow the same order as writeToParcel: prefix, processing, message, flag.
	 */
	protected UserIdProcessingRule(Parcel in) {
		this.prefix = in.readString();
		int tmpProcessing = in.readInt();
		this.processing = tmpProcessing == -1 ? null : Processing.values()[tmpProcessing];
		this.message = in.readString();
		this.ignoreCase = in.readByte() != 0;
	}
}
