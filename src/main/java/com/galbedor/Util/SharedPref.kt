/*
 * Keeps user profile fields, game and claim totals, the address, the referral URL and sound,
 * vibrate and TTS settings in the private preferences file named "USER". Each getter reads one key
 * with a default, and each setter writes one key through the single shared editor and commits at
 * once. All values are strings except TTS, which is a boolean. clearSession wipes the whole file,
 * and the extension properties at the bottom map property reads and writes onto the same getter
 * and setter pairs.
 */
package com.galbedor.Util

import android.content.Context
import android.content.SharedPreferences

class SharedPref(val context: Context) {
    /**
     * USER_PREFS names the file, and the other constants are the key strings stored inside it.
     * Changing any of these strings orphans data already saved under it: the name, for instance,
     * is stored under "NMAE", and altering that text would make getUSER_NAME return "" for data
     * saved earlier.
     */
    private val USER_PREFS = "USER"
    private val USER_ID = "ID"
    private val USER_NAME = "NMAE"
    private val USER_EMAIL = "EMAIL"
    private val USER_MOB = "MOB"
    private val USER_PIC = "PIC"
    private val USER_TOTAL_BAL = "BALANCE"
    private val USER_SUCCESS_CLAIM = "USER_SUCCESS_CLAIM"
    private val USER_PENDING_CLAIM = "USER_PENDING_CLAIM"
    private val USER_TOTAL_CLAIM = "USER_TOTAL_CLAIM"
    private val USER_TOTAL_WIN = "WIN"
    private val USER_TOTAL_LOST = "LOST"
    private val USER_TOTAL_PLAYED = "PLAYED"
    private val ADDRESS_ADDRESS = "ADDRESS_ADDRESS"
    private val ADDRESS_ZIPCODE = "ADDRESS_ZIPCODE"
    private val ADDRESS_CITY = "ADDRESS_CITY"
    private val ADDRESS_STATE = "ADDRESS_STATE"
    private val REFER_URL = "REFER_URL"
    private val SOUND = "SOUND"
    private val VIBRATE = "VIBRATE"
    private val TTS = "TTS"

    /**
     * Both are built once in init and shared by all setters. Each setter puts and commits in one
     * statement, so no edit stays pending in the shared editor between calls.
     */
    var sharedPreferences: SharedPreferences
    var editor: SharedPreferences.Editor

    init {
        sharedPreferences = this.context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE)
        editor = sharedPreferences.edit()
    }

    /**
     * A key that was never written, or was removed by clearSession, reads back as "".
     */
    fun getUSER_ID()= sharedPreferences.getString(USER_ID,"");
    /**
     * commit writes synchronously on the calling thread, so the value is stored when the setter
     * returns; its boolean result is not passed back.
     */
    fun setUSER_ID(user_id: String) { editor.putString(USER_ID,user_id).commit(); }

    fun getUSER_PIC()= sharedPreferences.getString(USER_PIC,"");
    fun setUSER_PIC(user_pic: String) { editor.putString(USER_PIC,user_pic).commit(); }


    fun getUSER_NAME()= sharedPreferences.getString(USER_NAME,"");
    fun setUSER_NAME(user_name: String) { editor.putString(USER_NAME,user_name).commit(); }

    fun getUSER_EMAIL()= sharedPreferences.getString(USER_EMAIL,"");
    fun setUSER_EMAIL(user_email: String) { editor.putString(USER_EMAIL,user_email).commit(); }

    fun getUSER_MOB()= sharedPreferences.getString(USER_MOB,"");
    fun setUSER_MOB(user_mob: String) { editor.putString(USER_MOB,user_mob).commit(); }


    /**
     * The balance and the win, lost and played totals are kept as text, not numbers. A caller
     * converting with toInt() must allow for the "" default, which throws NumberFormatException.
     */
    fun getUSER_TOTAL_BAL()= sharedPreferences.getString(USER_TOTAL_BAL,"");
    fun setUSER_TOTAL_BAL(user_bal: String) { editor.putString(USER_TOTAL_BAL,user_bal).commit(); }

    fun getUSER_TOTAL_WIN()= sharedPreferences.getString(USER_TOTAL_WIN,"");
    fun setUSER_TOTAL_WIN( user_win: String) { editor.putString(USER_TOTAL_WIN,user_win).commit(); }

    fun getUSER_TOTAL_LOST()= sharedPreferences.getString(USER_TOTAL_LOST,"");
    fun setUSER_TOTAL_LOST( user_lost: String) { editor.putString(USER_TOTAL_LOST,user_lost).commit(); }

    fun getUSER_TOTAL_PLAYED()= sharedPreferences.getString(USER_TOTAL_PLAYED,"");
    fun setUSER_TOTAL_PLAYED( user_played: String) { editor.putString(USER_TOTAL_PLAYED,user_played).commit(); }


    fun getUSER_SUCCESS_CLAIM()= sharedPreferences.getString(USER_SUCCESS_CLAIM,"");
    fun setUSER_SUCCESS_CLAIM( user_success_claim: String) { editor.putString(USER_SUCCESS_CLAIM,user_success_claim).commit(); }

    fun getUSER_PENDING_CLAIM()= sharedPreferences.getString(USER_PENDING_CLAIM,"");
    fun setUSER_PENDING_CLAIM( user_pending_claim: String) { editor.putString(USER_PENDING_CLAIM,user_pending_claim).commit(); }

    fun getUSER_TOTAL_CLAIM()= sharedPreferences.getString(USER_TOTAL_CLAIM,"");
    fun setUSER_TOTAL_CLAIM( user_total_claim: String) { editor.putString(USER_TOTAL_CLAIM,user_total_claim).commit(); }



    fun getADDRESS_ADDRESS()= sharedPreferences.getString(ADDRESS_ADDRESS,"");
    fun setADDRESS_ADDRESS( address_address: String) { editor.putString(ADDRESS_ADDRESS,address_address).commit(); }

    fun getADDRESS_ZIPCODE()= sharedPreferences.getString(ADDRESS_ZIPCODE,"");
    fun setADDRESS_ZIPCODE( address_zipcode: String) { editor.putString(ADDRESS_ZIPCODE,address_zipcode).commit(); }

    fun getADDRESS_CITY()= sharedPreferences.getString(ADDRESS_CITY,"");
    fun setADDRESS_CITY( address_city: String) { editor.putString(ADDRESS_CITY,address_city).commit(); }

    fun getADDRESS_STATE()= sharedPreferences.getString(ADDRESS_STATE,"");
    fun setADDRESS_STATE(address_state: String) { editor.putString(ADDRESS_STATE,address_state).commit(); }



    fun getREFER_URL()= sharedPreferences.getString(REFER_URL,"");
    fun setREFER_URL( refer_url: String) { editor.putString(REFER_URL,refer_url).commit(); }


    /**
     * SOUND is the only string key with a non-empty default: it reads "1" until a value is saved,
     * whereas VIBRATE reads "".
     */
    fun getSOUND()= sharedPreferences.getString(SOUND,"1");
    fun setSOUND( sound: String) { editor.putString(SOUND,sound).commit(); }

    fun getVIBRATE()= sharedPreferences.getString(VIBRATE,"");
    fun setVIBRATE( vibrate: String) { editor.putString(VIBRATE,vibrate).commit(); }

    /**
     * TTS is stored as a boolean and defaults to true; getBoolean returns a plain Boolean, so the
     * nullable return type never yields null here.
     */
    fun getTTS(): Boolean? = sharedPreferences.getBoolean(TTS,true);
    fun setTTS( tts: Boolean) { editor.putBoolean(TTS,tts).commit(); }


    /**
     * Removes every key in the file, so afterwards all getters return their defaults: "" for most
     * keys, "1" for SOUND and true for TTS.
     */
    fun clearSession(){
        editor.clear().commit();
    }
}

/**
 * The same values as properties (sharedPref.USER_ID, sharedPref.USER_NAME = ...). Outside the class
 * the private key names are not visible, so these extensions are what such uses reach.
 */
var SharedPref.USER_ID: String? get() = getUSER_ID(); set(value) = setUSER_ID(value!!)
/**
 * Each setter applies !! to the value, so assigning null throws NullPointerException and nothing
 * is written. Reads give the same defaults as the getters.
 */
var SharedPref.USER_PIC: String? get() = getUSER_PIC(); set(value) = setUSER_PIC(value!!)
var SharedPref.USER_NAME: String? get() = getUSER_NAME(); set(value) = setUSER_NAME(value!!)
var SharedPref.USER_EMAIL: String? get() = getUSER_EMAIL(); set(value) = setUSER_EMAIL(value!!)
var SharedPref.USER_MOB: String? get() = getUSER_MOB(); set(value) = setUSER_MOB(value!!)
var SharedPref.USER_TOTAL_BAL: String? get() = getUSER_TOTAL_BAL(); set(value) = setUSER_TOTAL_BAL(value!!)
var SharedPref.USER_TOTAL_WIN: String? get() = getUSER_TOTAL_WIN(); set(value) = setUSER_TOTAL_WIN(value!!)
var SharedPref.USER_TOTAL_LOST: String? get() = getUSER_TOTAL_LOST(); set(value) = setUSER_TOTAL_LOST(value!!)
var SharedPref.USER_TOTAL_PLAYED: String? get() = getUSER_TOTAL_PLAYED(); set(value) = setUSER_TOTAL_PLAYED(value!!)
var SharedPref.USER_SUCCESS_CLAIM: String? get() = getUSER_SUCCESS_CLAIM(); set(value) = setUSER_SUCCESS_CLAIM(value!!)
var SharedPref.USER_PENDING_CLAIM: String? get() = getUSER_PENDING_CLAIM(); set(value) = setUSER_PENDING_CLAIM(value!!)
var SharedPref.USER_TOTAL_CLAIM: String? get() = getUSER_TOTAL_CLAIM(); set(value) = setUSER_TOTAL_CLAIM(value!!)
var SharedPref.ADDRESS_ADDRESS: String? get() = getADDRESS_ADDRESS(); set(value) = setADDRESS_ADDRESS(value!!)
var SharedPref.ADDRESS_ZIPCODE: String? get() = getADDRESS_ZIPCODE(); set(value) = setADDRESS_ZIPCODE(value!!)
var SharedPref.ADDRESS_CITY: String? get() = getADDRESS_CITY(); set(value) = setADDRESS_CITY(value!!)
var SharedPref.ADDRESS_STATE: String? get() = getADDRESS_STATE(); set(value) = setADDRESS_STATE(value!!)
var SharedPref.REFER_URL: String? get() = getREFER_URL(); set(value) = setREFER_URL(value!!)
/**
 * Reads "1" when unset, matching getSOUND.
 */
var SharedPref.SOUND: String? get() = getSOUND(); set(value) = setSOUND(value!!)
var SharedPref.VIBRATE: String? get() = getVIBRATE(); set(value) = setVIBRATE(value!!)
