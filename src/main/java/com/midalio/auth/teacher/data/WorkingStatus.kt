/*
 * A fixed two-entry list of answer strings: "Yes", then "No".
 */
package com.midalio.auth.teacher.data

val listOfWorkingStatus = listOf("Yes", "No")
