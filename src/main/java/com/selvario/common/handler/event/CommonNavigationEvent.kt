package com.selvario.common.handler.event

/**
 * One-shot navigation requests that view models emit and screens act on.
 */
sealed class CommonNavigationEvent {
    data object NavigateUp : CommonNavigationEvent()
    data object NavigateUpDirect : CommonNavigationEvent()
}
