package com.brimemex.userterm.net.callback;

import com.brimemex.userterm.UserTermManager;

/**
 * The user's answer to the terms page: the terms dialog's listener under the name the function
 * SDK uses.
 */
public interface IUserTermCallback extends UserTermManager.IUserTermListener {
}
