package com.fenvitix.api.update;

/**
 * Stand-in for the INTL SDK's report of a repository's new version (outside, absent); the plug-ins read none of it.
 */
public class INTLUpdateStartRepoNewVersionInfo {
}
