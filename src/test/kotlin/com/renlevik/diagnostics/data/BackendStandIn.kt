package com.renlevik.diagnostics.data

import com.renlevik.diagnostics.data.source.network.NetworkDataSource
import com.renlevik.stubs.server.BackendServer
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/** The backend stand-in, started once per test JVM on a free port; the app is pointed at it. */
object BackendStandIn {
    const val MAKER = "maker@ciclonord.example"
    const val MAKER_PASSWORD = "maker-pass"

    /**
     * whileDown replaces the server after each restart, hence the private setter.
     */
    var server = BackendServer(File("stubs/server")).start()
        private set
    val accessDenied = AtomicInteger()

    init {
        // Points the app at the running server's port. This is set before NetworkDataSource.init.
        System.setProperty("renlevik.httpBaseUrl", "http://127.0.0.1:${server.port}/")
        NetworkDataSource.init(NetworkDataSource.DataSourceArgs(onAccessDenied = { accessDenied.incrementAndGet() }))
    }

    /** Runs [block] with the stand-in down, then starts it again on the same port, from its seed (tokens are lost). */
    suspend fun <T> whileDown(block: suspend () -> T): T {
        // The port is kept so the restarted server answers at the URL the app already uses.
        val port = server.port
        server.stop()
        try {
            return block()
        } finally {
            // Restarts in finally, so a failing block still leaves the server up for the other
            // tests.
            server = BackendServer(File("stubs/server"), port).start()
        }
    }
}
