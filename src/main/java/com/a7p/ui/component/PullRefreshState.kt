package com.a7p.ui.component

import androidx.compose.animation.core.animate
import androidx.compose.foundation.MutatorMutex
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/** Share of the finger's travel that moves the indicator while pulling. */
private const val DRAG_RESISTANCE = 0.5f

/** The indicator stops at this multiple of the threshold however far the finger goes. */
private const val MAX_PULL = 2f

/**
 * Pull-to-refresh state for [PullRefresh]; create it with [rememberPullRefreshState].
 *
 * A downward drag that the content cannot use (it is at its top) pulls the indicator down at half
 * the finger's speed; an upward drag while pulled takes the pull back first. On release at or past
 * [refreshThreshold] it calls [onRefresh] and moves to [refreshingOffset], otherwise it returns to
 * rest. Offsets are in pixels. While refreshing, drags pass through to the content.
 */
@Stable
class PullRefreshState(
    initialRefreshing: Boolean,
    private val onRefresh: () -> Unit,
    private val refreshingOffset: Float,
    private val refreshThreshold: Float,
) {
    private val mutex = MutatorMutex()
    private var offset by mutableFloatStateOf(if (initialRefreshing) refreshingOffset else 0f)

    private var refreshingNow by mutableStateOf(initialRefreshing)

    val isRefreshing: Boolean get() = refreshingNow

    /** Distance in pixels from the top edge to the indicator. */
    val indicatorOffset: Float get() = offset

    /** Pull distance over the threshold; 1 or more refreshes on release. */
    val progress: Float get() = offset / refreshThreshold

    fun setRefreshing(refreshing: Boolean) {
        refreshingNow = refreshing
    }

    suspend fun animateToRefreshing() = animateTo(refreshingOffset)

    suspend fun animateToRest() = animateTo(0f)

    /**
     * The newest animation wins: one that another animation takes over just returns, while a
     * cancellation of the calling coroutine itself is still thrown.
     */
    private suspend fun animateTo(target: Float) {
        try {
            mutex.mutate { animate(offset, target) { value, _ -> offset = value } }
        } catch (e: CancellationException) {
            currentCoroutineContext().ensureActive()
        }
    }

    val nestedScrollConnection: NestedScrollConnection = object : NestedScrollConnection {
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            if (source != NestedScrollSource.UserInput || isRefreshing || available.y >= 0f || offset <= 0f) {
                return Offset.Zero
            }
            val newOffset = (offset + available.y * DRAG_RESISTANCE).coerceAtLeast(0f)
            val consumed = (newOffset - offset) / DRAG_RESISTANCE
            offset = newOffset
            return Offset(0f, consumed)
        }

        override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
            if (source != NestedScrollSource.UserInput || isRefreshing || available.y <= 0f) return Offset.Zero
            offset = (offset + available.y * DRAG_RESISTANCE).coerceAtMost(refreshThreshold * MAX_PULL)
            return Offset(0f, available.y)
        }

        override suspend fun onPreFling(available: Velocity): Velocity {
            if (isRefreshing || offset <= 0f) return Velocity.Zero
            if (progress >= 1f) {
                onRefresh()
                animateTo(refreshingOffset)
                // The refreshing flag arrives through rememberPullRefreshState's effect, which then
                // takes over the animation. Still false here means onRefresh started nothing, or
                // it already finished, so the indicator goes back.
                if (!isRefreshing) animateTo(0f)
            } else {
                animateTo(0f)
            }
            // A downward fling would only overscroll the content at its top, so it is used up here.
            return Velocity(0f, available.y.coerceAtLeast(0f))
        }
    }
}
