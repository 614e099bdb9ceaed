/*
 * Holds version details for two targets, android and mcu. Only the nested detail type is
 * Parcelable, so a single detail can be put into a Parcel while the outer holder cannot.
 */
package com.zaldemex.link.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionInfo {

	public VersionDetail android;
	public VersionDetail mcu;

	@Override
	public String toString() {
		return "VersionInfo{" +
				"android=" + android +
				", mcu=" + mcu +
				'}';
	}

	public static class VersionDetail implements Parcelable {
		public int versionCode;
		public String versionName;
		public String info;
		public String source;
		public String MD5;

		/**
		 * Reads the fields in exactly the order writeToParcel writes them (one int, then four
		 * strings); changing one side without the other shifts every later field.
		 */
		protected VersionDetail(Parcel in) {
			versionCode = in.readInt();
			versionName = in.readString();
			info = in.readString();
			source = in.readString();
			MD5 = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(versionCode);
			dest.writeString(versionName);
			dest.writeString(info);
			dest.writeString(source);
			dest.writeString(MD5);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Android looks up this static CREATOR field to rebuild a VersionDetail from a Parcel and
		 * to allocate arrays of them.
		 */
		public static final Creator<VersionDetail> CREATOR = new Creator<VersionDetail>() {
			@Override
			public VersionDetail createFromParcel(Parcel in) {
				return new VersionDetail(in);
			}

			@Override
			public VersionDetail[] newArray(int size) {
				return new VersionDetail[size];
			}
		};

		@Override
		public String toString() {
			return "VersionDetail{" +
					"versionCode=" + versionCode +
					", versionName='" + versionName + '\'' +
					", info='" + info + '\'' +
					", source='" + source + '\'' +
					", MD5='" + MD5 + '\'' +
					'}';
		}
	}
}
