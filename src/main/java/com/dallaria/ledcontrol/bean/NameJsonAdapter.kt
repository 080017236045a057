/*
 * Maps a Name to and from a JSON object holding one "name" string via Moshi. Reading keeps that
 * key's string and skips other keys with their values, while writing emits only that field.
 */
package com.dallaria.ledcontrol.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NameJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Name>() {
  /**
   * selectName returns 0 for "name", the only key listed here, and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Name").append(')')
  }

  override fun fromJson(reader: JsonReader): Name {
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws, and a repeated "name" key overwrites the earlier value.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Throws if no "name" key appeared in the object.
    return Name(
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Name?) {
    // Null is rejected here rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
