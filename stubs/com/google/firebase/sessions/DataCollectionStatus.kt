package com.google.firebase.sessions

/**
 * Stand-in for the Firebase sessions library (com.google.firebase:firebase-sessions, not served
 * here): the data collection status that SessionInfo carries. SessionInfo only holds it.
 */
internal class DataCollectionStatus
