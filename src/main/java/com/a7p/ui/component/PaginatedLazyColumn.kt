package com.a7p.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Paging flags for [PaginatedLazyColumn]. [nextCursor] names the page a load-more asks for; it
 * must change when a page arrives, since an unchanged cursor after a load-more marks a failure.
 */
data class CursorPageState(
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val nextCursor: String? = null,
)

/** Items from the end at which the next page is requested. */
private const val LOAD_MORE_AHEAD = 3

/**
 * LazyColumn that calls [onLoadMore] when the user nears its end, while [CursorPageState.hasMore]
 * and no load is running. A footer shows a spinner during a load-more and, after a failed one, a
 * "重试" button calling [onRetry]; a failed page is not requested again on its own, so a failing
 * server is not hit in a loop. [emptyMessage] fills the viewport when [isEmpty].
 */
@Composable
fun PaginatedLazyColumn(
    state: CursorPageState,
    isEmpty: Boolean,
    emptyMessage: String,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: LazyListScope.() -> Unit,
) {
    val listState = rememberLazyListState()
    val nearEnd by remember(listState) {
        derivedStateOf {
            val info = listState.layoutInfo
            val last = info.visibleItemsInfo.lastOrNull()?.index ?: -1
            info.totalItemsCount > 0 && last >= info.totalItemsCount - 1 - LOAD_MORE_AHEAD
        }
    }
    // The state a load-more started from, and whether the last load-more ended without a new page.
    var loadStartedAt by remember { mutableStateOf<CursorPageState?>(null) }
    var failed by remember { mutableStateOf(false) }
    val loadMore by rememberUpdatedState(onLoadMore)

    LaunchedEffect(nearEnd, state) {
        when {
            state.isLoadingMore -> loadStartedAt = state
            loadStartedAt != null -> {
                failed = loadStartedAt?.nextCursor == state.nextCursor
                loadStartedAt = null
            }
            // A first-page load starts the list over.
            state.isLoading -> failed = false
        }
        if (nearEnd && state.hasMore && !state.isLoading && !state.isLoadingMore && !failed) loadMore()
    }

    LazyColumn(
        modifier = modifier,
        state = listState,
        contentPadding = contentPadding,
        verticalArrangement = verticalArrangement,
    ) {
        content()
        if (isEmpty) {
            item {
                Box(Modifier.fillParentMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        emptyMessage,
                        style = MaterialTheme.typography.bodyLarge,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
        item {
            Box(Modifier.fillMaxWidth().padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
                when {
                    state.isLoadingMore -> CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
                    !state.hasMore -> Unit
                    failed -> Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("加载失败", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.error)
                        TextButton(onClick = {
                            failed = false
                            onRetry()
                        }) { Text("重试") }
                    }
                    // Normally the page is already requested before this shows; the button covers
                    // a request the caller turned down.
                    !state.isLoading -> TextButton(onClick = onLoadMore) { Text("加载更多") }
                }
            }
        }
    }
}
