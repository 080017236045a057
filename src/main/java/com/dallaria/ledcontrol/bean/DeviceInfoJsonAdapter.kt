/*
 * Converts DeviceInfo to and from a JSON object with fixed wire keys, several of which differ from
 * the Kotlin property names. Reading walks the object once. Each key is matched against a prebuilt
 * option table, its value is decoded by one of three shared primitive adapters, and that
 * property's bit is cleared in a presence mask. When the object ends, the mask picks how
 * DeviceInfo is built: the full constructor if all 27 keys were seen, otherwise a defaults
 * constructor found by reflection and cached in a volatile field, which fills missing properties
 * with DeviceInfo's own defaults. Writing emits every property in the same fixed order.
 */
package com.dallaria.ledcontrol.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Apart from the lazily cached constructor, this holds no per-call state, so one instance can
 * serve repeated reads and writes. Every nested adapter is resolved from the given Moshi once,
 * when the adapter is constructed.
 */
class DeviceInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceInfo>() {
    /**
     * selectName returns a key's position in this list, and each position is tied to one branch
     * and one mask bit in fromJson. Entries can't be reordered or inserted without renumbering
     * both; for example "Password" is index 23 and clears bit 23. Matching is exact, so
     * "devicecode" would not hit "Devicecode" and would be skipped as unknown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("HW", "App", "DevName",
        "FreeSpace", "OS", "Screen", "TotalRom", "apiLevel", "Devicecode", "Mac", "Verify",
        "isZcBoard", "brightness", "volume", "mute", "appcfg_name", "appcfg_support",
        "board_no_format", "board_no_resolution", "ip", "isSelect", "isAct", "actState", "Password",
        "serverAddr", "serverPort", "worktype")


    /**
     * One String adapter is shared by all 18 text properties, in both fromJson and toJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "HW")


    /**
     * Builds a fixed label naming DeviceInfo. It reads no state, so every instance returns the
     * same text.
     */
    public override fun toString():String {
        var out = StringBuilder(32)
        out.append("GeneratedJsonAdapter")
        out.append("(")
        out.append("DeviceInfo")
        out.append(')')
        return out.toString()
    }

    /**
     * Caches the defaults constructor that fromJson finds by reflection. It stays null until the
     * first object with a missing key is read. Volatile makes a cached value visible to other
     * threads; if two threads race on the first lookup, each finds an equal constructor and the
     * later write simply replaces the earlier one.
     */
    @Volatile
    private var constructorRef:Constructor<DeviceInfo>? = null

    /**
     * Resolved for primitive int rather than boxed Integer and shared by the six integer
     * properties. Its fromJson result is still nullable at the type level, which is why each read
     * below has an elvis check.
     */
    private val intAdapter:JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "apiLevel")

    /**
     * Resolved for primitive boolean and shared by mute, isSelect and isAct.
     */
    private val booleanAdapter:JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
        emptySet(), "mute")

    /**
     * Expects the reader to be positioned at the start of a JSON object and consumes it through
     * its closing brace. A key that appears twice keeps its last value. A property whose key is
     * absent gets DeviceInfo's default, not the placeholder value of the local below.
     */
    override fun fromJson(reader: JsonReader): DeviceInfo? {
        var hw:String? = null
        var app:String? = null
        var devName:String? = null
        var freeSpace:String? = null
        var os:String? = null
        var screen:String? = null
        var totalRom:String? = null
        // Primitive locals start at 0 or false only as placeholders. If their key never arrives,
        // their mask bit stays set and the defaults constructor ignores the placeholder.
        var apiLevel:kotlin.Int = 0
        var devicecode:String? = null
        var mac:String? = null
        var verify:String? = null
        var isZcBoard:kotlin.Int = 0
        var brightness:kotlin.Int = 0
        var volume:kotlin.Int = 0
        var mute:kotlin.Boolean = false
        var appCfgName:String? = null
        var appCfgSupport:String? = null
        var boardNoFormat:String? = null
        var boardNoResolution:String? = null
        var ip:String? = null
        var isSelect:kotlin.Boolean = false
        var isAct:kotlin.Boolean = false
        var actState:kotlin.Int = 0
        var password:String? = null
        var serverAddr:String? = null
        var serverPort:String? = null
        var worktype:kotlin.Int = 0
        // All 32 bits start set, and bit i is cleared when option i is read. Bits 27 to 31 belong
        // to no property, so a complete object ends at 0xf8000000; an object lacking only mute
        // keeps bit 14 and ends at 0xf8004000.
        var mask0:kotlin.Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns 0 to 26 for a known key and moves past the name, or -1 for an unknown key,
            // leaving the name unconsumed.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for any property, text or primitive, aborts the read with the
                    // exception from Util.unexpectedNull instead of falling back to a default. An
                    // absent key and a null value are therefore handled differently.
                    hw = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("HW", "HW",
                            reader)

                    // Clears bit 0 only, so -1 becomes 0xfffffffe. Each later branch clears the
                    // bit equal to its option index.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    app = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("App", "App",
                            reader)

                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    devName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("DevName",
                            "DevName", reader)

                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    freeSpace = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("FreeSpace",
                            "FreeSpace", reader)

                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    os = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("OS", "OS",
                            reader)

                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    screen = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Screen",
                            "Screen", reader)

                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    totalRom = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("TotalRom",
                            "TotalRom", reader)

                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    apiLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiLevel",
                            "apiLevel", reader)

                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    devicecode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Devicecode",
                            "Devicecode", reader)

                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    mac = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Mac",
                            "Mac", reader)

                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    verify = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Verify",
                            "Verify", reader)

                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    isZcBoard = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isZcBoard",
                            "isZcBoard", reader)

                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    brightness = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brightness",
                            "brightness", reader)

                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    volume = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("volume",
                            "volume", reader)

                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    mute = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mute",
                            "mute", reader)

                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    // The first name passed is the property appCfgName, while the key read was
                    // appcfg_name. The branches above pass the JSON key for both names.
                    appCfgName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appCfgName",
                            "appcfg_name", reader)

                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    appCfgSupport = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appCfgSupport",
                            "appcfg_support", reader)

                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    boardNoFormat = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("boardNoFormat",
                            "board_no_format", reader)

                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    boardNoResolution = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("boardNoResolution",
                            "board_no_resolution", reader)

                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    ip = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ip", "ip",
                            reader)

                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    isSelect = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelect",
                            "isSelect", reader)

                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    isAct = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAct",
                            "isAct", reader)

                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    actState = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actState",
                            "actState", reader)

                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Password",
                            "Password", reader)

                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                24 -> {
                    serverAddr = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverAddr",
                            "serverAddr", reader)

                    mask0 = mask0 and 0xfeffffff.toInt()
                }
                25 -> {
                    serverPort = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverPort",
                            "serverPort", reader)

                    mask0 = mask0 and 0xfdffffff.toInt()
                }
                26 -> {
                    worktype = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("worktype",
                            "worktype", reader)

                    // Bit 26 is the highest bit any key clears, matching the 27 entries in
                    // options.
                    mask0 = mask0 and 0xfbffffff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: selectName left the unmatched name in place, so
                    // skipping only the value would misread the stream.
                    reader.skipValue()
                }
                } 
            
        }
        // Consumes the closing brace, leaving the reader just past this object for any caller
        // reading an enclosing array or object.
        reader.endObject()
        // Exact equality means all 27 keys were read with non-null values, which is what makes the
        // String casts below hold: each string local was either assigned or the read already
        // threw. A single missing key, such as worktype leaving 0xfc000000, sends the read down
        // the reflective path.
        if (mask0 == 0xf8000000.toInt()) {
            // All parameters, call constructor
            return DeviceInfo(hw as String, app as String, devName as String, freeSpace as String,
                os as String, screen as String, totalRom as String, apiLevel, devicecode as String,
                mac as String, verify as String, isZcBoard, brightness, volume, mute,
                appCfgName as String, appCfgSupport as String, boardNoFormat as String,
                boardNoResolution as String, ip as String, isSelect, isAct, actState,
                password as String, serverAddr as String, serverPort as String, worktype)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<DeviceInfo> = this.constructorRef ?: DeviceInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Stored after the first lookup so later partial objects skip
                // getDeclaredConstructor. The parameter list above is the 27 property types in
                // declaration order, then an Int for the mask, then the marker class.
                this.constructorRef = it
            }
            // Missing strings are passed as null and missing primitives as their placeholders; the
            // constructor sees the matching set bit in mask0 and substitutes DeviceInfo's default.
            // The trailing null fills the marker parameter. The argument order must match the
            // parameter list exactly, or values land in the wrong properties or newInstance
            // throws.
            return localConstructor.newInstance(hw, app, devName, freeSpace, os, screen, totalRom,
                apiLevel, devicecode, mac, verify, isZcBoard, brightness, volume, mute, appCfgName,
                appCfgSupport, boardNoFormat, boardNoResolution, ip, isSelect, isAct, actState,
                password, serverAddr, serverPort, worktype, mask0, null
                )
        }
    }

    /**
     * Writes all 27 properties unconditionally, including those equal to their defaults, under the
     * same keys fromJson reads and in the same order as options.
     */
    override fun toJson(writer: JsonWriter, value: DeviceInfo?) {
        // A null DeviceInfo is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // These key strings are separate literals, not taken from options, so renaming a key means
        // changing it both here and in the options list.
        writer.name("HW")
        stringAdapter.toJson(writer, value.HW)
        writer.name("App")
        stringAdapter.toJson(writer, value.app)
        writer.name("DevName")
        stringAdapter.toJson(writer, value.devName)
        writer.name("FreeSpace")
        stringAdapter.toJson(writer, value.freeSpace)
        writer.name("OS")
        stringAdapter.toJson(writer, value.OS)
        writer.name("Screen")
        stringAdapter.toJson(writer, value.screen)
        writer.name("TotalRom")
        stringAdapter.toJson(writer, value.totalRom)
        writer.name("apiLevel")
        intAdapter.toJson(writer, value.apiLevel)
        writer.name("Devicecode")
        stringAdapter.toJson(writer, value.devicecode)
        writer.name("Mac")
        stringAdapter.toJson(writer, value.mac)
        writer.name("Verify")
        stringAdapter.toJson(writer, value.verify)
        writer.name("isZcBoard")
        intAdapter.toJson(writer, value.isZcBoard)
        writer.name("brightness")
        intAdapter.toJson(writer, value.brightness)
        writer.name("volume")
        intAdapter.toJson(writer, value.volume)
        writer.name("mute")
        booleanAdapter.toJson(writer, value.mute)
        // Wire names switch to snake case here while the properties stay camel case. The reverse
        // mapping is in fromJson branches 15 to 18.
        writer.name("appcfg_name")
        stringAdapter.toJson(writer, value.appCfgName)
        writer.name("appcfg_support")
        stringAdapter.toJson(writer, value.appCfgSupport)
        writer.name("board_no_format")
        stringAdapter.toJson(writer, value.boardNoFormat)
        writer.name("board_no_resolution")
        stringAdapter.toJson(writer, value.boardNoResolution)
        writer.name("ip")
        stringAdapter.toJson(writer, value.ip)
        writer.name("isSelect")
        booleanAdapter.toJson(writer, value.isSelect)
        writer.name("isAct")
        booleanAdapter.toJson(writer, value.isAct)
        writer.name("actState")
        intAdapter.toJson(writer, value.actState)
        writer.name("Password")
        stringAdapter.toJson(writer, value.password)
        writer.name("serverAddr")
        stringAdapter.toJson(writer, value.serverAddr)
        writer.name("serverPort")
        stringAdapter.toJson(writer, value.serverPort)
        writer.name("worktype")
        intAdapter.toJson(writer, value.worktype)
        writer.endObject()
    }
}
