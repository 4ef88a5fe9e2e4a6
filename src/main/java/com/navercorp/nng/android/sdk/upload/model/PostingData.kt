/*
 * writeToParcel and CREATOR must keep the same field order: the write param, the posting id, the
 * type ordinal, then the feed result, which may be null. The write param and the result both
 * travel as Java serializables inside the parcel.
 */
package com.navercorp.nng.android.sdk.upload.model

import android.os.Parcel
import android.os.Parcelable
import com.navercorp.nng.android.sdk.api.entity.community.FeedSimpleWriteParam
import com.navercorp.nng.android.sdk.api.entity.community.FeedWriteResponse

/**
 * One post on its way to the server: what is posted, its id among postings, and the created feed
 * once it exists.
 */
class PostingData(val writeParam: FeedSimpleWriteParam) : Parcelable {
    var postingId: Int = 0
    var postingType: PostingType = PostingType.TEXT
    var feedResult: FeedWriteResponse? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(writeParam)
        parcel.writeInt(postingId)
        // The type travels as its ordinal, for example PHOTO_UPLOAD as 1, so reordering
        // PostingType breaks parcels written before the change.
        parcel.writeInt(postingType.ordinal)
        parcel.writeSerializable(feedResult)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PostingData> {
            @Suppress("DEPRECATION")
            override fun createFromParcel(parcel: Parcel): PostingData =
                PostingData(parcel.readSerializable() as FeedSimpleWriteParam).apply {
                    postingId = parcel.readInt()
                    // An ordinal outside PostingType's values throws here.
                    postingType = PostingType.values()[parcel.readInt()]
                    feedResult = parcel.readSerializable() as FeedWriteResponse?
                }

            override fun newArray(size: Int) = arrayOfNulls<PostingData>(size)
        }
    }
}
