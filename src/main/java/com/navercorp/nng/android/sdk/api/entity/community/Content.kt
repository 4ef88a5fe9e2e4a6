/*
 * Parcelable parts of a post. Each subclass writes its one value to the parcel, and its CREATOR
 * reads that value back in the same order, so a list of Content can travel in an Intent or Bundle.
 * Text goes as a nullable string. A photo goes as its Uri parcelable and is read back with the Uri
 * class loader.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/** A part of a post being written. */
abstract class Content : Parcelable {
    override fun describeContents(): Int = 0
}

/** Text of a post. */
open class TextContent(@JvmField var text: String?) : Content() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TextContent> {
            // readString gives null where null was written, so a null text survives the round
            // trip.
            override fun createFromParcel(parcel: Parcel) = TextContent(parcel.readString())
            override fun newArray(size: Int) = arrayOfNulls<TextContent>(size)
        }
    }
}

/** A photo of a post, by its content Uri. */
class PhotoUriContent(@JvmField val photoUri: Uri?) : Content() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(photoUri, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PhotoUriContent> {
            override fun createFromParcel(parcel: Parcel) =
                PhotoUriContent(parcel.readParcelable(Uri::class.java.classLoader))
            override fun newArray(size: Int) = arrayOfNulls<PhotoUriContent>(size)
        }
    }
}
