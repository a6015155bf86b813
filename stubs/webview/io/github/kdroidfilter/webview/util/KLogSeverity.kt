/*
 * Stand-in for the KDroidFilter WebView library (not served for Maven).
 */
package io.github.kdroidfilter.webview.util

enum class KLogSeverity { Verbose, Debug, Info, Warn, Error, Assert }
