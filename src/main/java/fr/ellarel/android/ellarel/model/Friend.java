/*
 * Maps a friend entry from JSON (id, last name, first name) and builds a display name through
 * Utils.join, with a localized unknown-friend text passed as the fallback.
 */
package fr.ellarel.android.ellarel.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import fr.ellarel.android.ellarel.R;
import fr.ellarel.android.ellarel.helper.Utils;

public class Friend {

    public String getLastname() {
        return lastname;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getUserId() {
        return userId;
    }

    public String getFullName(Context context) {
        return Utils.join(getLastname(), getFirstname(), context.getString(R.string.unknown_friend));
    }

    @SerializedName("id")
    private String userId;
    @SerializedName("nom")
    private String lastname;
    @SerializedName("prenom")
    private String firstname;
}
