package com.brimemex.onesdk.onesdkcore;

/**
 * Stand-in for the OneSDK core's marker interface (the maker's OneSDK core, absent): classes that
 * implement it keep their names through obfuscation. It has no members.
 */
public interface IProguard {
}
