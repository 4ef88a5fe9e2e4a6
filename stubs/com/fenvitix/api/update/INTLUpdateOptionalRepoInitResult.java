package com.fenvitix.api.update;

/**
 * Stand-in for the INTL SDK's report of an optional repository's init result (outside, absent); the plug-ins read none of it.
 */
public class INTLUpdateOptionalRepoInitResult {
}
