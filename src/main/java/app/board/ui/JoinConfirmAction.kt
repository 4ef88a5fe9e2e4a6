package app.board.ui

/** Yes to joining: joins the lounge, then runs [onJoined]. */
internal class JoinConfirmAction(private val onJoined: () -> Unit) : () -> Unit {
    override fun invoke() {
        ActivityHolder.joinLounge { onJoined() }
    }
}
