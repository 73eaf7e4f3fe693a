// Stand-in for the maker's framework logger (published nowhere): writes through android.util.Log.
package com.belronor.android.framework.log

import android.util.Log

object ALog {

    val e = Logger(Log.ERROR)
    val w = Logger(Log.WARN)

    class Logger(private val priority: Int) {

        fun tagMsg(tag: Any, msg: String, error: Throwable? = null) = msg(msg + Log.getStackTraceString(error), tag.javaClass.simpleName)

        fun msg(msg: String, tag: String = "ALog") = Log.println(priority, tag, msg)
    }
}
