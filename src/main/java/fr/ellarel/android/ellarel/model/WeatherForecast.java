/*
 * One day's forecast, whose fields Gson fills from the JSON keys named in the SerializedName
 * annotations. The date is kept as a string and parsed only when getDate is called. Every field is
 * copied one by one into an Android Parcel and back, in the same order both ways.
 */
package fr.ellarel.android.ellarel.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherForecast implements Parcelable {

	public static final Creator<WeatherForecast> CREATOR = new Creator<WeatherForecast>() {
		public WeatherForecast createFromParcel(Parcel in) {
			return new WeatherForecast(in);
		}

		public WeatherForecast[] newArray(int size) {
			return new WeatherForecast[size];
		}
	};

	@SerializedName("date")
	private String dateStr;

	@SerializedName("desc")
	private String condition;

	@SerializedName("icon_path")
	private String iconPath;

	@SerializedName("pop")
	private int rainProbability;

	@SerializedName("temp_low")
	private int tempMin;

	@SerializedName("temp_high")
	private int tempMax;

	@SerializedName("wind")
	private int windSpeed;

	/**
	 * A new formatter is built on each call and uses the device's default time zone, so the Date
	 * is midnight local time. Text that does not match yyyy-MM-dd is logged, and the method
	 * returns null.
	 */
	public Date getDate() {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(dateStr);
		} catch (ParseException e) {
			Log.d("Ellarel", e.toString());
			return null;
		}
	}

	public String getCondition() {
		return condition;
	}

	public String getIconPath() {
		return iconPath;
	}

	public int getRainProbability() {
		return rainProbability;
	}

	public int getTempMin() {
		return tempMin;
	}

	public int getTempMax() {
		return tempMax;
	}

	public int getWindSpeed() {
		return windSpeed;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(dateStr);
		out.writeString(condition);
		out.writeString(iconPath);
		out.writeInt(rainProbability);
		out.writeInt(tempMin);
		out.writeInt(tempMax);
		out.writeInt(windSpeed);
	}

	/**
	 * Fields are read in the order writeToParcel writes them: three strings, then four ints.
	 */
	protected WeatherForecast(Parcel in) {
		dateStr = in.readString();
		condition = in.readString();
		iconPath = in.readString();
		rainProbability = in.readInt();
		tempMin = in.readInt();
		tempMax = in.readInt();
		windSpeed = in.readInt();
	}

	/**
	 * Gson uses this no-argument constructor and then sets the annotated fields directly.
	 */
	public WeatherForecast() {
	}

}
