package com.wellevia.one.global.bean;

/**
 * Result state of a resource/server-list tracking step. The engine sends the ordinal
 * (values()[state]), so the order of the constants is part of the engine contract: do not reorder.
 */
public enum TrackResState {
    Success, Error, Begin
}
