// Stand-in for the Flexion billing SDK (renamed com.solsalor.sdk / com.solsalor.sdk.billing), not rebuilt here: only the members the pay code calls.
package com.solsalor.sdk.billing;

public enum ItemType {
    IN_APP, SUBSCRIPTION
}
