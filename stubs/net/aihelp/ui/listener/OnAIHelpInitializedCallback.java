package net.aihelp.ui.listener;

/**
 * Stand-in for the AIHelp customer-service SDK (net.aihelp, not rebuilt): the result of
 * AIHelpSupport.init.
 */
public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized(boolean success, String message);
}
