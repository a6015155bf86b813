/*
 * Resource accessors, written by hand in the form the Compose resources plugin generates them
 * (this build has no Gradle to generate them). Files lie under
 * src/main/resources/composeResources/gurushikshya.composeapp.generated.resources/.
 */
@file:OptIn(InternalResourceApi::class)

package gurushikshya.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

object Res {
    /**
     * Empty objects that only serve as receivers for the extension properties below, giving the
     * Res.drawable.name and Res.string.name form.
     */
    object drawable
    object string
}

/**
 * Prefix of every resource path in this file, so a moved resources directory needs changing only
 * here.
 */
private const val ROOT = "composeResources/gurushikshya.composeapp.generated.resources"

/**
 * Builds one drawable with id "drawable:" plus the name and a single variant at
 * drawable/<name>.png under ROOT, so each file must be a PNG named exactly as its property. An
 * empty qualifier set lets that variant serve every locale, theme and density, and offset and size
 * of -1 take the whole file rather than a slice.
 */
private fun drawable(name: String) =
    DrawableResource("drawable:$name", setOf(ResourceItem(emptySet(), "$ROOT/drawable/$name.png", -1, -1)))

/**
 * Each accessor builds its resource on first use and returns that same instance afterwards.
 */
val Res.drawable.compose_multiplatform: DrawableResource by lazy { drawable("compose_multiplatform") }
val Res.drawable.connect_ips: DrawableResource by lazy { drawable("connect_ips") }
val Res.drawable.esewa_logo: DrawableResource by lazy { drawable("esewa_logo") }
val Res.drawable.ic_login_background: DrawableResource by lazy { drawable("ic_login_background") }
val Res.drawable.icon_home_new: DrawableResource by lazy { drawable("icon_home_new") }
val Res.drawable.icon_home_solid: DrawableResource by lazy { drawable("icon_home_solid") }
val Res.drawable.icon_notice: DrawableResource by lazy { drawable("icon_notice") }
val Res.drawable.icon_notice_solid: DrawableResource by lazy { drawable("icon_notice_solid") }
val Res.drawable.icon_profile: DrawableResource by lazy { drawable("icon_profile") }
val Res.drawable.icon_profile_filled: DrawableResource by lazy { drawable("icon_profile_filled") }
val Res.drawable.icon_study: DrawableResource by lazy { drawable("icon_study") }
val Res.drawable.icon_study_solid: DrawableResource by lazy { drawable("icon_study_solid") }
val Res.drawable.icon_teacher: DrawableResource by lazy { drawable("icon_teacher") }
val Res.drawable.icon_test: DrawableResource by lazy { drawable("icon_test") }
val Res.drawable.icon_test_solid: DrawableResource by lazy { drawable("icon_test_solid") }
val Res.drawable.nepal_flag: DrawableResource by lazy { drawable("nepal_flag") }
val Res.drawable.only_icon: DrawableResource by lazy { drawable("only_icon") }
val Res.drawable.presentation_logo_vertical: DrawableResource by lazy { drawable("presentation_logo_vertical") }
val Res.drawable.recording_block: DrawableResource by lazy { drawable("recording_block") }

// Offset and size address the key's line in strings.commonMain.cvr.
val Res.string.login_welcome: StringResource by lazy {
    // If strings.commonMain.cvr is rewritten, these two numbers must change with it, or the text
    // read will be cut short or run past the key's line.
    StringResource("string:login_welcome", "login_welcome", setOf(ResourceItem(emptySet(), "$ROOT/values/strings.commonMain.cvr", 0, 77)))
}
