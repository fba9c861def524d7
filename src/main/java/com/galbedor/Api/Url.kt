/*
 * Holds server addresses; BASE_URL rereads a system property on each access before falling back to
 * its default.
 */
package com.galbedor.Api

class Url {
    companion object{
        val BASE_URL get()=System.getProperty("galbedor.base_url") ?: "https://203.0.113.10:3000/"
        val LOCAL_BASE_URL="http://192.168.1.7:3000/"


        val YOUTUBE_URL="https://www.youtube.com/channel/CHANNEL_ID_PLACEHOLDER"
    }
}
