package com.zalbetro.kopishoppos

import android.content.Context
import android.content.Intent
import android.os.Process

/**
 * Starts the launcher activity in a new task and ends this process, so no screen or cached state
 * from before the restore lives on.
 */
fun restartAfterRestore(context: Context) {
    val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
    context.startActivity(Intent.makeRestartActivityTask(launch.component))
    Process.killProcess(Process.myPid())
}
