package com.renlevik.diagnostics.ui

/**
 * Completion callback of the pop; whether the stack shrank is computed but not acted on.
 */
class StackShrinkCheck : (List<Configuration>, List<Configuration>) -> Unit {
    override fun invoke(newStack: List<Configuration>, oldStack: List<Configuration>) {
        // The result is computed only; this callback has no effect on the stack.
        val isPopped = newStack.size < oldStack.size
    }
}
