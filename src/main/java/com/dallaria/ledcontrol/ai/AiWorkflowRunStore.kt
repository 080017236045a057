/*
 * Holds the state of one workflow run at a time: the plan, the index of the current step, a
 * completed flag and three pause flags. Every public method is synchronized on the instance, so
 * the checks and the state changes inside each call happen together even across threads. start
 * must be called first. Before it, or after cancel, most calls return null or false. generation
 * rises on each start and cancel, so a holder of an older value can tell that its run was
 * replaced. A deviation pause blocks advancing, and only resumeAfterDeviation clears it.
 */
package com.dallaria.ledcontrol.ai

class AiWorkflowRunStore {
    /**
     * Reads are synchronized, and only start and cancel change the value.
     */
    @get:Synchronized
    var generation: Long = 0L
        private set

    private var plan: WorkflowPlan? = null
    /**
     * A value of -1 means no run, and snapshots turn it into step number 1.
     */
    private var currentStepIndex: Int = -1
    private var completed: Boolean = false
    private var paused: Boolean = false
    private var pausedForExternalActivity: Boolean = false
    private var pausedForDeviation: Boolean = false

    @Synchronized
    fun start(workflowPlan: WorkflowPlan): WorkflowRunSnapshot {
        require(workflowPlan.steps.isNotEmpty()) { "AI workflow must contain at least one step" }
        generation += 1L
        plan = workflowPlan
        currentStepIndex = 0
        completed = false
        paused = false
        pausedForExternalActivity = false
        pausedForDeviation = false
        return snapshotLocked()
    }

    @Synchronized
    fun current(): WorkflowRunSnapshot? {
        return if (plan == null) null else snapshotLocked()
    }

    @Synchronized
    private fun currentStep(): WorkflowStep? {
        return plan?.steps?.getOrNull(currentStepIndex)
    }

    @Synchronized
    fun isCurrentStep(stepId: String): Boolean {
        return currentStep()?.stepId == stepId
    }

    @Synchronized
    fun hasAction(action: String): Boolean {
        return plan?.steps?.any { it.action == action } == true
    }

    @Synchronized
    fun advance(): WorkflowRunSnapshot? {
        val workflowPlan = plan ?: return null
        // advance never moves past the last step and never completes the run. A plain pause does
        // not stop it, but a deviation pause does.
        if (completed || pausedForDeviation || currentStepIndex >= workflowPlan.steps.lastIndex) return snapshotLocked()
        currentStepIndex += 1
        return snapshotLocked()
    }

    @Synchronized
    fun advanceOrComplete(): WorkflowRunSnapshot? {
        val workflowPlan = plan ?: return null
        if (completed || pausedForDeviation) return snapshotLocked()
        // With 3 steps, index 2 completes the run, while index 1 moves to index 2.
        return if (currentStepIndex >= workflowPlan.steps.lastIndex) {
            complete()
        } else {
            advance()
        }
    }

    @Synchronized
    fun advanceSkippingActions(vararg actions: String): WorkflowRunSnapshot? {
        // Returns null when there is no plan and an unchanged snapshot when the run is paused for
        // a deviation.
        if (pausedForDeviation) return current()
        val skipped = actions.toSet()
        var snapshot = advanceOrComplete() ?: return null
        // The loop ends because each call either raises the index or completes the run. With steps
        // [a, skipX, b] on a, calling with "skipX" lands on b.
        while (!snapshot.completed && snapshot.currentStep?.action in skipped) {
            snapshot = advanceOrComplete() ?: return null
        }
        return snapshot
    }

    @Synchronized
    fun complete(): WorkflowRunSnapshot? {
        if (plan == null) return null
        // plan and index are kept, so current() still returns a snapshot of the last step with
        // completed set.
        completed = true
        paused = false
        pausedForExternalActivity = false
        pausedForDeviation = false
        return snapshotLocked()
    }

    @Synchronized
    fun pause(): Boolean {
        // Fails when any kind of pause is already active, so a plain pause cannot replace an
        // external or deviation pause.
        if (plan == null || completed || paused) return false
        paused = true
        pausedForExternalActivity = false
        return true
    }

    @Synchronized
    fun resume(): Boolean {
        if (plan == null || completed || !paused) return false
        if (pausedForDeviation) return false
        paused = false
        pausedForExternalActivity = false
        return true
    }

    @Synchronized
    fun pauseForExternalActivity(): Boolean {
        if (plan == null || completed || paused) return false
        paused = true
        pausedForExternalActivity = true
        return true
    }

    @Synchronized
    fun resumeAfterExternalActivity(): Boolean {
        if (plan == null || completed || !paused) return false
        // A plain pause cannot be lifted this way; it needs resume().
        if (!pausedForExternalActivity) return false
        if (pausedForDeviation) return false
        paused = false
        pausedForExternalActivity = false
        return true
    }

    @Synchronized
    fun pauseForDeviation(): Boolean {
        if (plan == null || completed) return false
        // A deviation pause may replace an external-activity pause, but not a plain pause.
        if (paused && !pausedForExternalActivity) return false
        paused = true
        pausedForExternalActivity = false
        pausedForDeviation = true
        return true
    }

    @Synchronized
    fun resumeAfterDeviation(): Boolean {
        if (plan == null || completed || !pausedForDeviation) return false
        // This also lifts the general paused flag, so the run continues directly.
        paused = false
        pausedForDeviation = false
        return true
    }

    @Synchronized
    fun isPausedForDeviation(): Boolean = pausedForDeviation

    @Synchronized
    fun isPaused(): Boolean = paused

    @Synchronized
    fun cancel() {
        // cancel bumps generation, unlike complete, which leaves the finished run readable.
        generation += 1L
        plan = null
        currentStepIndex = -1
        completed = false
        paused = false
        pausedForExternalActivity = false
        pausedForDeviation = false
    }

    /**
     * The caller must hold the lock. requireNotNull throws if no plan is set.
     */
    private fun snapshotLocked(): WorkflowRunSnapshot {
        val workflowPlan = requireNotNull(plan)
        return WorkflowRunSnapshot(
            workflowId = workflowPlan.id,
            currentStep = workflowPlan.steps.getOrNull(currentStepIndex),
            currentStepNumber = (currentStepIndex + 1).coerceAtLeast(1),
            totalSteps = workflowPlan.steps.size,
            completed = completed,
            paused = paused
        )
    }
}
