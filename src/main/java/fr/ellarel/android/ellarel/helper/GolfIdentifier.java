/*
 * Loads the club list from the bundled ellarel.json asset into a static map keyed by uid and looks
 * clubs up by id; the current club is always the fixed id chamonix.
 */
package fr.ellarel.android.ellarel.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import fr.ellarel.android.ellarel.model.GolfClub;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class GolfIdentifier {
	public GolfIdentifier(Context context) {
		loadClubs(context);
	}

	public GolfClub getClub(String clubId) {
		if (clubs.containsKey(clubId)) {
			return clubs.get(clubId);
		}
		return null;
	}
	
	public GolfClub currentClub() {
		return getClub("chamonix");
	}
	
	/**
	 * Static, so each new instance replaces the map shared by all instances.
	 */
	static Map<String, GolfClub> clubs;
	
    private void loadClubs(Context context) {
		try {
			clubs = new HashMap<String, GolfClub>();
	        AssetManager assetManager = context.getAssets();
	        InputStream input = assetManager.open("ellarel.json");
	        int length = input.available();
	        byte[] buffer = new byte[length];
	        input.read(buffer);
	        input.close();
	        String json = new String(buffer, "UTF-8");
	        JSONArray clubArray = new JSONArray(json);
	        // Entries for which fromJSON returns null are skipped, and a duplicate uid keeps the
	        // later entry. Any exception is logged, leaving whatever was added so far.
	        for (int clubIndex = 0; clubIndex < clubArray.length(); clubIndex++) {
	        	GolfClub club = GolfClub.fromJSON(clubArray.getJSONObject(clubIndex));
	        	if (club != null) {
	        		clubs.put(club.getUid(), club);
	        	}
	        }
		}
		catch (Exception e) {
        	Log.w(Consts.LOG_TAG, Utils.exceptionStacktraceToString(e));
		}
	}
}
