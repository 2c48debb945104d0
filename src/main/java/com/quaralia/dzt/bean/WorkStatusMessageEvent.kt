/*
 * Pairs a work status value with its text as one immutable event object.
 */
package com.quaralia.dzt.bean

data class WorkStatusMessageEvent(val value:String,val text:String)
