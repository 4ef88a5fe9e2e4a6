package com.google.firebase.sessions

/**
 * Holds the information for the current session
 *
 * @param sessionId the session id
 * @param firstSessionId the first session id
 * @param sessionIndex the current session index
 * @param eventTimestampUs the event's timestamp in microseconds
 * @param dataCollectionStatus the data collection status
 * @param firebaseInstallationId the firebase installation id
 */
internal data class SessionInfo(
  val sessionId: String,
  val firstSessionId: String,
  val sessionIndex: Int,
  val eventTimestampUs: Long,
  val dataCollectionStatus: DataCollectionStatus,
  val firebaseInstallationId: String,
  val firebaseAuthenticationToken: String
)
