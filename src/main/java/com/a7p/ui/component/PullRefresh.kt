package com.a7p.ui.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.BoxScope

/**
 * Remembers a [PullRefreshState] for the given [onRefresh] callback and offsets.
 *
 * The offsets are converted to whole pixels with the current density. Whenever
 * [refreshing] changes, the state is updated and animated either to its
 * refreshing position or back to rest.
 */
@Composable
fun rememberPullRefreshState(
    refreshing: Boolean,
    onRefresh: () -> Unit,
    refreshingOffset: Dp = 80.dp,
    refreshThreshold: Dp = 56.dp
): PullRefreshState {
    // Offsets become whole pixels once, when the state is created; at density 2.625, 80dp gives
    // 210px and 56dp gives 147px.
    val density = LocalDensity.current
    // refreshing is not a key, so later changes reach the existing state through the effect below
    // instead of recreating it.
    val state = remember(onRefresh, refreshingOffset, refreshThreshold) {
        PullRefreshState(
            initialRefreshing = refreshing,
            onRefresh = onRefresh,
            refreshingOffset = with(density) { refreshingOffset.roundToPx().toFloat() },
            refreshThreshold = with(density) { refreshThreshold.roundToPx().toFloat() }
        )
    }
    // Keep the progress indicators in sync with the external refreshing flag.
    LaunchedEffect(refreshing) {
        // A new value of refreshing restarts this effect and cancels any animation still running
        // from the previous value.
        state.setRefreshing(refreshing)
        if (refreshing) state.animateToRefreshing() else state.animateToRest()
    }
    return state
}

/**
 * Wraps [content] in a box that forwards nested scrolling to
 * `state.nestedScrollConnection` and layers a pull-refresh spinner over its
 * top edge.
 */
@Composable
fun PullRefresh(
    state: PullRefreshState,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    Box(
        modifier = modifier.nestedScroll(state.nestedScrollConnection)
    ) {
        // Box draws children in order, so the indicator drawn next sits above the content.
        content()
        PullRefreshIndicator(state = state, modifier = Modifier.align(Alignment.TopCenter))
    }
}

/**
 * Draws a 30dp spinner only while refreshing or while progress exceeds 0.001.
 */
@Composable
private fun PullRefreshIndicator(
    state: PullRefreshState,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.primary
) {
    val density = LocalDensity.current
    val offsetPx = state.indicatorOffset
    val offsetDp = with(density) { offsetPx.toDp() }
    // Only render something while actually pulling / refreshing; otherwise
    // nothing is drawn.
    if (!state.isRefreshing && !(state.progress > 0.001f)) return
    // The spinner moves down by indicatorOffset, rounded to whole pixels, plus 8dp of padding.
    Box(
        modifier = modifier
            .offset { IntOffset(0, offsetDp.roundToPx()) }
            .padding(top = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(30.dp),
            color = color,
            strokeWidth = 3.dp
        )
    }
}
