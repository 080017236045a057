/*
 * Converts ProgressInfo to and from JSON objects keyed "Download" and "Mac", reading and writing
 * both through one shared String adapter. fromJson reads the known keys, skips any others, and
 * records which keys arrived in a bit mask so that absent keys keep the class defaults. If both
 * keys arrive, it calls the constructor directly. Otherwise it calls the synthetic defaults
 * constructor by reflection and caches it.
 */
package com.dallaria.ledcontrol.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class ProgressInfoJsonAdapter(moshi: Moshi): JsonAdapter<ProgressInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Download", "Mac")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "Download")

  @Volatile
  private var constructorRef: Constructor<ProgressInfo>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ProgressInfo").append(')') }

  override fun fromJson(reader: JsonReader): ProgressInfo {
    var Download: String? = null
    var Mac: String? = null
    // A bit stays 1 while its parameter is unread: bit 0 is Download and bit 1 is Mac.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          Download = stringAdapter.fromJson(reader)
          // An explicit JSON null throws instead of falling back to the default.
          if (Download == null) {
            throw Util.unexpectedNull("Download", "Download", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          Mac = stringAdapter.fromJson(reader)
          if (Mac == null) {
            throw Util.unexpectedNull("Mac", "Mac", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading both keys clears both low bits, so -1 becomes -4 and no defaults are needed.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ProgressInfo(
          Download = Download!!,
          Mac = Mac!!
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<ProgressInfo> = this.constructorRef ?:
        ProgressInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The mask tells the synthetic constructor which arguments to replace with defaults. For
    // example, reading only Mac gives mask -3, so Download takes "0".
    return localConstructor.newInstance(
        Download,
        Mac,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProgressInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Download")
    stringAdapter.toJson(writer, value_.Download)
    writer.name("Mac")
    stringAdapter.toJson(writer, value_.Mac)
    writer.endObject()
  }
}
