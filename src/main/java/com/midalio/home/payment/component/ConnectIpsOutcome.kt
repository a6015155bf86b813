package com.midalio.home.payment.component

import com.selvario.home.ui.payment.data.ConnectIpsResult

/** The resolved outcome of a ConnectIPS flow plus the human-readable failure reason, if any. */
internal data class ConnectIpsOutcome(
    val result: ConnectIpsResult,
    /** Readable failure reason; only set for FAILED outcomes decoded from the return URL. */
    val message: String? = null,
)
