package app.board.ui

/** No to joining: nothing opens. */
internal object JoinCancelHandler : () -> Unit {
    override fun invoke() {}
}
