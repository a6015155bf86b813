/*
 * Holds one reusable composable lambda that draws the Nepal flag drawable through SImageView.
 */
package com.midalio.auth.teacher.components

import androidx.compose.runtime.Composable
import com.selvario.components.image.SImageView
import gurushikshya.composeapp.generated.resources.Res
import gurushikshya.composeapp.generated.resources.nepal_flag
import org.jetbrains.compose.resources.painterResource

internal object ComposableSingletonsTeacherFormKt {
  /**
   * A single stored instance is shared by every caller; the painter is resolved each time the
   * lambda is composed.
   */
  internal val nepalFlag: @Composable () -> Unit = @Composable {
    SImageView(painterResource(Res.drawable.nepal_flag))}
}
