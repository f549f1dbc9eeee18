/*
 * Queues tasks in a lock-free linked list shared by many producers and consumers, where each
 * operation reads the head or tail and retries its compare-and-set until it wins. Appending stops
 * once CLOSED_TASK sits at the tail, and both removals look at the first task and unlink it only
 * if it passes their test.
 */
package kotlinx.coroutines.scheduling

import kotlinx.coroutines.internal.LockFreeMPMCQueue
import kotlinx.coroutines.internal.LockFreeMPMCQueueNode

open class GlobalQueue : LockFreeMPMCQueue<Task>() {

    fun add(task: Task): Boolean {
        while (true) {
            val tail = tailValue
            val nextTail = tail.nextValue as LockFreeMPMCQueueNode?
            if (nextTail != null) {
                // help a concurrent append move the tail forward
                tailCas(tail, nextTail)
                continue
            }
            if (tail === CLOSED_TASK) {
                return false
            }
            // Linking the node is the step that publishes the task; moving the tail afterwards is
            // optional because the next adder helps it forward.
            if (tail.nextCas(null, task)) {
                tailCas(tail, task) // failure is ok
                return true
            }
        }
    }

    open fun removeFirstBlockingModeOrNull(
    ): Task? {
        while (true) {
            val head = headValue
            val next = head.nextValue as LockFreeMPMCQueueNode? ?: return null
            // Returns null rather than skipping ahead, so a task of another mode at the front
            // hides any blocking tasks behind it.
            if ((next as Task).mode != TaskMode.PROBABLY_BLOCKING) return null
            if (headCas(head, next)) {
                return next
            }
        }
    }

    fun removeFirstIfNotClosed(

    ): Task? {
        while (true) {
            val head = headValue
            val next = head.nextValue as LockFreeMPMCQueueNode? ?: return null
            if (next as Task === CLOSED_TASK) return null
            if (headCas(head, next)) {
                return next
            }
        }
    }
}
