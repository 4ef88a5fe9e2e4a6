package callback

import app.ui.stack.StackController

/** Told when a record is pushed onto or popped off a page stack; index is the stack size after. */
interface StackingListener {
    fun notifyPushed(stackRecord: StackController.StackRecord, index: Int)
    fun notifyPopped(stackRecord: StackController.StackRecord, index: Int)
}
