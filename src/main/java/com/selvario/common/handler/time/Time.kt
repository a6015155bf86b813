package com.selvario.common.handler.time

import java.time.Instant

/**
 * True when now lies after the ISO-8601 instant [iso].
 */
fun isCurrentTimeGreater(iso: String): Boolean = Instant.now().isAfter(Instant.parse(iso))
