package com.galbedor

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.net.Socket

/**
 * Starts the stand-in game server (stubs/server) once per test JVM on a free loopback port and
 * points the app's URL setting at it; OTPs the server "sends" are read from its OTP file.
 */
object TestServer {
    val otpFile: File = File.createTempFile("otp", ".txt")
    val url: String by lazy {
        val port = ServerSocket(0).use { it.localPort }
        val pb = ProcessBuilder("node", "stubs/server/server.js").inheritIO()
        pb.environment().putAll(mapOf("PORT" to "$port", "ANNOUNCE_MS" to "300", "COUNTDOWN_S" to "2", "CLAIM_STEP_MS" to "1000", "OTP_FILE" to otpFile.path))
        val process = pb.start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val deadline = System.currentTimeMillis() + 20000
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
            check(System.currentTimeMillis() < deadline && process.isAlive) { "stand-in server did not start" }
            Thread.sleep(100)
        }
        "http://127.0.0.1:$port/".also { System.setProperty("galbedor.base_url", it) }
    }

    /** The last OTP the server sent to this mobile number. */
    fun otp(mobile: String): String =
        otpFile.readLines().last { it.startsWith("$mobile ") }.substringAfter(' ').trim()

    /** Runs the main looper until [done] holds, as a device would while network answers arrive. */
    fun waitFor(seconds: Int = 10, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
