/*
 * Reads and writes a Wrapper as a JSON object with one required "list" array, and hands the
 * DeviceInfo list itself to an adapter that Moshi supplies. fromJson goes through every name in
 * the object and ignores unknown ones. It throws if "list" is absent or null. toJson rejects a
 * null Wrapper instead of writing JSON null.
 */
package com.dallaria.ledcontrol.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WrapperJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Wrapper>() {
    /**
     * selectName returns 0 for "list" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("list")

    private val listOfDeviceInfoAdapter: JsonAdapter<List<DeviceInfo>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, DeviceInfo::class.java),
            emptySet(), "list")

    override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("Wrapper").append(')') }

    override fun fromJson(reader: JsonReader): Wrapper {
        var list: List<DeviceInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> list = listOfDeviceInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list",
                        "list", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields never
                    // make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "list" appears more than once, the last value read is the one kept.
        return Wrapper(
            list = list ?: throw Util.missingProperty("list", "list", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: Wrapper?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("list")
        listOfDeviceInfoAdapter.toJson(writer, value.list)
        writer.endObject()
    }
}
