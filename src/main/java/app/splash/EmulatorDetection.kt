/*
 * Holds lists of emulator traces and one check, hasAny, which reports whether any entry of a given
 * list is present on this device. Plain strings are file paths tested for existence, except in
 * knownDrivers, whose names are searched for in /proc/tty/drivers. Pairs are system properties
 * read by reflection, and a failed read counts as no trace.
 */
package app.splash

import java.io.File

/**
 * The traces an emulator leaves on the device (QEMU pipes, files, drivers and properties), for the
 * start-up check that refuses to run on emulators.
 */
object EmulatorDetection {

    val knownPaths = listOf("/system/bin/nox-prop", "/system/bin/ttVM-prop", "/system/bin/androVM-prop", "/system/lib/vboxsf.ko")

    val knownPipes = listOf("/dev/socket/qemud", "/dev/qemu_pipe")

    val knownFiles = listOf("/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props")

    /** Drivers listed in /proc/tty/drivers by an emulator. */
    val knownDrivers = listOf("goldfish")

    /** System properties an emulator sets, with the value it sets them to (empty: any value). */
    val knownProperties = listOf("init.svc.qemud" to "", "init.svc.qemu-props" to "", "qemu.hw.mainkeys" to "", "ro.kernel.qemu" to "1")

    /**
     * knownDrivers is recognised by identity (===), so a copy of that list with the same names
     * would be checked as file paths instead.
     */
    fun hasAny(traces: List<*>): Boolean = traces.any { trace ->
        when (trace) {
            is String -> if (traces === knownDrivers) hasDriver(trace) else File(trace).exists()
            is Pair<*, *> -> {
                val value = systemProperty(trace.first as String)
                // A property must be set and non-empty. With an empty expected value any value
                // matches, so ro.kernel.qemu matches only 1 while qemu.hw.mainkeys matches
                // anything.
                value != null && value.isNotEmpty() && ((trace.second as String).isEmpty() || value == trace.second)
            }
            else -> false
        }
    }

    private fun hasDriver(name: String): Boolean = try {
        // An unreadable file gives null, which the == true comparison turns into false.
        File("/proc/tty/drivers").takeIf { it.canRead() }?.readText()?.contains(name) == true
    } catch (e: Exception) {
        false
    }

    private fun systemProperty(key: String): String? = try {
        // Looks up SystemProperties.get by reflection; any failure, such as the class or method
        // being unavailable, gives null, which hasAny treats as not set.
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, key) as String?
    } catch (e: Exception) {
        null
    }
}
