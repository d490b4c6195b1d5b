/*
 * A roster contact, its JID and display name, that can be passed through a Parcel.
 */
package com.pribeno.ihome.xmpp.modle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 花名册中的联系人
 */
public class User implements Parcelable {
	private String JID;
	private String name;

	public User(String JID, String name) {
		this.JID = JID;
		this.name = name;
	}

	public String getJID() {
		return JID;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(JID);
		dest.writeString(name);
	}

	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		@Override
		public User createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes, JID then name. Java evaluates the arguments
			// left to right, so the two reads cannot swap.
			return new User(source.readString(), source.readString());
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
