/*
 * Keeps a shared 16 dp horizontal spacer as composable content for lazy list items.
 */
package com.midalio.home.description

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsDescriptionScreenKt {
  /**
   * The LazyItemScope receiver restricts this lambda to use as item content inside a lazy list or
   * row.
   */
  internal val horizontalGap: @Composable LazyItemScope.() -> Unit =
      {
    Spacer(modifier = Modifier.width(16.dp))
  }
}
