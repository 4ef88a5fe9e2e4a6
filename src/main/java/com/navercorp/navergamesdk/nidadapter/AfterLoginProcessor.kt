package com.navercorp.navergamesdk.nidadapter

/** The lounge's work after a Naver login (the callback gets whether it succeeded) and logout. */
interface AfterLoginProcessor {
    fun executeLoginProcess(callback: (Boolean) -> Unit)
    fun executeLogoutProcess()
}
