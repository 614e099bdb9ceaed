/*
 * A marker interface that extends Parcelable and adds no members of its own.
 */
package com.zaldemex.library.util.safeparcel;

import android.os.Parcelable;

public interface SafeParcelable extends Parcelable {
}
