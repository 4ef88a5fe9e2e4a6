package app.feed.write

/** The login process ran again: the writer's login gate goes on. */
internal class FeedWriteLoginCallback(private val gate: LoginGate) : (Boolean) -> Unit {
    override fun invoke(synced: Boolean) {
        gate()
    }
}
