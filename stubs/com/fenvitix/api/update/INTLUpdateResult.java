package com.fenvitix.api.update;

/**
 * Stand-in for the INTL SDK's report of an update's result (outside, absent); the plug-ins read none of it.
 */
public class INTLUpdateResult {
}
