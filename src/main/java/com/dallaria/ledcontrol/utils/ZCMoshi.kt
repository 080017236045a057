/*
 * Shares one Moshi instance and builds the adapters for the common beans once, so callers reuse
 * them instead of building their own.
 */
package com.dallaria.ledcontrol.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.dallaria.ledcontrol.bean.DeviceInfo
import com.dallaria.ledcontrol.bean.ProgressInfo
import com.dallaria.ledcontrol.bean.Wrapper

object ZCMoshi {
    val moshi: Moshi = Moshi.Builder().build()
    val deviceInfo: JsonAdapter<DeviceInfo> = moshi.adapter(DeviceInfo::class.java)
    val progressInfo: JsonAdapter<ProgressInfo> = moshi.adapter(ProgressInfo::class.java)
    var wrapper: JsonAdapter<Wrapper> = moshi.adapter(Wrapper::class.java)

    /**
     * The reified type lets callers write getJsonAdapter<Foo>() without passing a Class.
     */
    inline fun <reified T : Any> getJsonAdapter() = moshi.adapter(T::class.java)

}
