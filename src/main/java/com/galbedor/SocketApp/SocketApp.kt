package com.galbedor.SocketApp

import android.app.Application

import com.galbedor.Api.Url
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket

/**
 * The Application class. It holds the one socket on the server's URL that the game screens share;
 * each screen connects and disconnects it itself.
 */
class SocketApp : Application() {
    private val mSocket: Socket = IO.socket(Url.BASE_URL)

    fun getmSocket(): Socket? = mSocket
}
