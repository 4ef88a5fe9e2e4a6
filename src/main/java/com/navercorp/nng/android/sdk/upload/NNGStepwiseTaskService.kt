/*
 * onStartCommand reads the PostingData and the action. For a post, post counts the posting as
 * running and broadcasts START. It then either uploads the local photo or creates the feed
 * directly. Every path ends in finish, directly or through fail. finish clears the posting's
 * cancel mark and stops the service once no posting is running. The cancelled set and the running
 * count are shared by all postings the service handles at the same time.
 */
package com.navercorp.nng.android.sdk.upload

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import callback.ApiCallback
import com.navercorp.nng.android.sdk.api.entity.community.FeedWriteResponse
import com.navercorp.nng.android.sdk.api.entity.photo.PhotoUploadResponse
import com.navercorp.nng.android.sdk.session.LoungeSession
import com.navercorp.nng.android.sdk.session.ServiceType
import com.navercorp.nng.android.sdk.upload.model.PostingData
import com.navercorp.nng.android.sdk.upload.model.PostingType
import fendatix.CommunityApi
import fendatix.PhotoUploadApi
import navigation.NavigationManager
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Posts a feed step by step: the attached photo is uploaded first (PHOTO_UPLOAD with a local image),
 * then the feed is created with the uploaded URL. Each step's outcome goes out as an
 * [NNGUploaderEvent] broadcast to this app. Action 0 (PARAM_POSTING_SERVICE_ACTION) starts a posting,
 * action 2 cancels it: a cancelled posting reports no success even if the server already has it.
 */
class NNGStepwiseTaskService : Service() {
    /**
     * Ids of postings cancelled while in flight. They are checked before creating the feed and
     * before reporting success or error, and removed in finish.
     */
    private val cancelled = HashSet<Int>()
    /**
     * Number of postings started and not yet finished.
     */
    private var running = 0

    override fun onBind(intent: Intent?): IBinder? = null

    @Suppress("DEPRECATION")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // An intent without posting data is ignored.
        val data = intent?.getParcelableExtra<PostingData>(PARAM_STEP_DATA) ?: return START_NOT_STICKY
        when (intent.getIntExtra(PARAM_POSTING_SERVICE_ACTION, -1)) {
            ACTION_POST -> post(data)
            ACTION_CANCEL -> {
                cancelled.add(data.postingId)
                broadcast(NNGUploaderEvent.BROAD_TYPE.CANCEL, data, null)
            }
        }
        // A cancel or an unknown action with nothing in flight stops the service right away.
        if (running == 0) stopSelf()
        return START_NOT_STICKY
    }

    private fun post(data: PostingData) {
        running++
        broadcast(NNGUploaderEvent.BROAD_TYPE.START, data, null)
        val image = data.writeParam.imageUrl
        // An image URL that already starts with http counts as uploaded and goes straight to feed
        // creation.
        if (data.postingType == PostingType.PHOTO_UPLOAD && !image.isNullOrEmpty() && !image.startsWith("http")) {
            uploadPhoto(data, Uri.parse(image))
        } else {
            createFeed(data)
        }
    }

    private fun uploadPhoto(data: PostingData, uri: Uri) {
        // If the Uri cannot be opened or read, or the stream is null, the posting ends as an error
        // before any network call.
        val bytes = (try {
            contentResolver.openInputStream(uri)?.use { it.readBytes() }
        } catch (e: Exception) {
            null
        }) ?: return fail(data, "사진을 읽을 수 없습니다.")
        // Falls back to image/jpeg when the resolver knows no type for the Uri.
        val type = MediaType.parse(contentResolver.getType(uri) ?: "image/jpeg")
        val part = MultipartBody.Part.createFormData("image", uri.lastPathSegment ?: "image", RequestBody.create(type, bytes))
        NavigationManager.create(PhotoUploadApi).uploadPhoto(part).enqueue(this,
            object : ApiCallback<List<PhotoUploadResponse>>() {
                override fun onSuccess(response: List<PhotoUploadResponse>) {
                    // The first uploaded photo's URL replaces the local Uri in the write param, so
                    // the created feed refers to the server copy.
                    val url = response.firstOrNull()?.url ?: return fail(data, "사진을 올리지 못했습니다.")
                    data.writeParam.imageUrl = url
                    createFeed(data)
                }
            }) { fail(data, it.message) }
    }

    private fun createFeed(data: PostingData) {
        // A posting cancelled during the photo upload stops here without creating the feed.
        if (data.postingId in cancelled) return finish(data)
        NavigationManager.create(CommunityApi)
            .createFeed(LoungeSession.registry.get(ServiceType.NNG).id, data.writeParam)
            .enqueue(this, object : ApiCallback<FeedWriteResponse>() {
                override fun onSuccess(response: FeedWriteResponse) {
                    if (data.postingId !in cancelled) {
                        data.feedResult = response
                        broadcast(NNGUploaderEvent.BROAD_TYPE.SUCCESS, data, null)
                    }
                    finish(data)
                }
            }) { fail(data, it.message) }
    }

    private fun fail(data: PostingData, message: String?) {
        if (data.postingId !in cancelled) {
            broadcast(NNGUploaderEvent.BROAD_TYPE.ERROR, data, message ?: "글을 게시하지 못했습니다.")
        }
        finish(data)
    }

    private fun finish(data: PostingData) {
        cancelled.remove(data.postingId)
        // The count is clamped at 0, then the service stops. For example, with two postings in
        // flight, the service stops only after the second one finishes.
        if (--running <= 0) {
            running = 0
            stopSelf()
        }
    }

    private fun broadcast(type: NNGUploaderEvent.BROAD_TYPE, data: PostingData, message: String?) {
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(Intent(NNGUploaderEvent.ACTION).setPackage(packageName)
            .putExtra("broadType", type)
            .putExtra("postingData", data)
            .putExtra("errorMessage", message))
    }

    companion object {
        const val PARAM_STEP_DATA = "PARAM_STEP_DATA"
        const val PARAM_POSTING_SERVICE_ACTION = "PARAM_POSTING_SERVICE_ACTION"
        const val ACTION_POST = 0
        const val ACTION_CANCEL = 2
    }
}
