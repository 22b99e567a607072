/*
 * Pending send element that holds a value and the sender's suspended continuation. Resolving it
 * resumes the sender, cancellation completes the resume, and registering a closed element resumes
 * the sender with the close cause as a failure.
 */
package app.core

class ResumingSendElement(override val value: Any?, private val cont: CancellableContinuation<Unit>) : SendElementBase() {
    override fun tryResolve(otherOp: AbstractTask.Operation?): Symbol? {
        // A null token from tryResume is returned as null without finishing otherOp.
        val token = cont.tryResume(Unit, otherOp?.resumeToken) ?: return null
        if (CoroutineDebugFlags.getAssertionsEnabled()) {
            if (token !== ResumeTokens.RESUME_TOKEN) throw AssertionError()
        }
        otherOp?.finish()
        return ResumeTokens.RESUME_TOKEN
    }

    override fun onCancelled() {
        cont.completeResume(ResumeTokens.RESUME_TOKEN)
    }

    override fun register(closed: ClosedElement<*>) {
        cont.resumeWith(Result.failure(closed.closeCause))
    }

    override fun toString(): String = "SendElement@${hexAddress(this)}($value)"
}
