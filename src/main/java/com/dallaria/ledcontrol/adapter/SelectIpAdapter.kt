/*
 * Shows a list of devices for selection, where each row can expand a detail panel and blink a
 * highlight on one chosen device. The constructor's type picks the mode: type 3 puts a fixed
 * local-device row before the submitted list; types 2 and 4 allow only devices with actState 2;
 * and type 3 checks the device's OS and app version before accepting a selection. Each ViewHolder
 * sets its listeners once in init, and bind() refreshes them for each row. Selection lives in each
 * DeviceInfo's isSelect flag, and the checked listeners send the filtered list to block. Callers
 * set the callbacks and the AI-workflow target, and refresh rows through notify calls.
 */
package com.dallaria.ledcontrol.adapter

import android.animation.ObjectAnimator
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.bean.DeviceInfo
import com.dallaria.ledcontrol.databinding.ItemSeleteIpBinding
import com.dallaria.ledcontrol.utils.logCat

// 定义适配器
class SelectIpAdapter(private val type: Int, private val ips: List<String> = listOf() ,private val block: (List<DeviceInfo>) -> Unit = { }) :
    ListAdapter<DeviceInfo, SelectIpAdapter.ViewHolder>(InfoAdapter.DeviceInfoDiffCallback) {
    // Called with the row's device when tvInactivated is tapped. That view is shown only for
    // actState 1 in types 0, 2, 3 and 4.
    private var listener: ((DeviceInfo) -> Unit)? = null
    // Called when a row is accepted as the device to switch to: in type 2 only for actState 2, in
    // type 3 after the version check passes.
    private var switchIpListener: ((DeviceInfo) -> Unit)? = null
    // MAC of the row that gets the blinking highlight. Null or empty means no row is highlighted.
    private var aiWorkflowTargetMac: String? = null
    // Synthetic row shown at position 0 only in type 3. Its ip "localhost" is the key that
    // updateCheckBoxState and the type 3 listener use to recognise it.
    private val localDevice = DeviceInfo().apply {
        devName = ""
        ip = "localhost"
        isSelect  = false
        actState = 0
    }
    // Cuts a name longer than maxLength and adds an ellipsis. For example, "Bedroom LED" with 4
    // becomes "Bedr...". A null or empty name becomes "".
    private fun formatDeviceName(appName: String?, maxLength: Int): String {
        return when {
            appName.isNullOrEmpty() -> ""
            appName.length > maxLength -> "${appName.substring(0, maxLength)}..."
            else -> appName
        }
    }
    fun setClickListener(listener: (DeviceInfo) -> Unit) {
        this.listener = listener
    }

    fun setSwitchIPClickListener(l: (DeviceInfo) -> Unit) {
        this.switchIpListener = l
    }

    // Does nothing when the MAC is unchanged, so repeated calls don't rebind every row. Otherwise
    // it rebinds all rows so that bind() can move the highlight.
    fun setAiWorkflowTarget(device: DeviceInfo?) {
        val targetMac = device?.mac
        if (aiWorkflowTargetMac == targetMac) return
        aiWorkflowTargetMac = targetMac
        notifyItemRangeChanged(0, itemCount)
    }

    // Rebinds every visible row so that checkbox and enabled states are read again from each
    // DeviceInfo.
    fun refreshCheckUi() {
        notifyItemRangeChanged(0, itemCount)
    }

    // Only the first device whose ip matches is updated. An unknown ip does nothing.
    fun updateCheckBoxState(ip: String, isChecked: Boolean) {
        Log.i("TAG", "updateCheckBoxState: "+ip)

        if (ip=="localhost"){
            localDevice.isSelect = isChecked
            notifyItemChanged(0)
        }else{
            // 找到对应设备并更新
            val currentList = currentList
            currentList.find { it.ip == ip }?.let { device ->
                device.isSelect = isChecked
                val position = currentList.indexOf(device)
                if (position != -1) {
                    // In type 3 the adapter position is one more than the list index, because the
                    // local row sits at position 0.
                    notifyItemChanged(if (type == 3) position + 1 else position)
                }
            }
        }




    }

    // The device most recently touched by a selection gesture. Reading it before any gesture
    // throws UninitializedPropertyAccessException.
    lateinit var selectData: DeviceInfo
        private set

    // 创建ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSeleteIpBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    // 绑定数据
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Type 3 shifts list items down by one, so adapter position 3 shows currentList[2]. This
        // must stay in step with getItemCount.
        if (type==3) {
            if (position == 0) {
                holder.bind(localDevice)
            } else {
                holder.bind(getItem(position - 1))
            }
        }else{
            holder.bind(getItem(position))
        }

    }

    // Inner class, so its listeners can reach the adapter's type, callbacks, selectData and
    // currentList.
    inner class ViewHolder(private val binding:ItemSeleteIpBinding):RecyclerView.ViewHolder(binding.root) {
        private var data: DeviceInfo? = null
        /**
         * True during bind(), so the type 3 checked listener can ignore checkbox changes made by
         * binding code rather than by the user.
         */
        private var isBinding = false

        init {
            // Type 2: row and checkbox taps act only for actState 2. Checkbox state is not written
            // back to isSelect here.
            if (type == 2){
                binding.layoutInactivated.setOnClickListener {
                    data?.let {
                        if (it.actState != 2) return@setOnClickListener
                        selectData = it
                        switchIpListener?.invoke(it)
                    }
                }
                binding.checkDevice.setOnClickListener {
                    data?.let {
                        if (it.actState != 2) return@setOnClickListener
                        switchIpListener?.invoke(it)
                    }
                }
                // Reads the data-binding variable m that bind() sets, and records it as selectData
                // on every check change, whatever its actState.
                binding.checkDevice.setOnCheckedChangeListener { compoundButton, b ->
                    binding.m?.let {
                        logCat(it.devName)
                        selectData = it
                    }
                }
            }else if (type == 3){
                // Type 3: a tap on the row acts like a tap on the checkbox, but only while the
                // checkbox is enabled.
                binding.layoutInactivated.setOnClickListener {
                    if (binding.checkDevice.isEnabled){
                        binding.checkDevice.performClick()
                    }
                }
                binding.checkDevice.setOnCheckedChangeListener { compoundButton, b ->
                    if (isBinding) return@setOnCheckedChangeListener
                    Log.i("TAG", "出发: "+b)
                    // Recorded before validation. A rejected check then calls performClick, which
                    // fires this listener again with false and clears the flag.
                    data?.isSelect = b

                    if (b){
                        data?.let {
                            selectData = it

                            if (selectData.actState == 1) {
                                Toast.makeText(binding.root.context, R.string.act_tips, Toast.LENGTH_SHORT).show()
                            } else {

                                // OS prefix is the text before the first "_". For example,
                                // "android_12" gives "android". The match is case-sensitive, so
                                // "Android" falls to the unknown-OS branch.
                                val os = selectData.OS.split("_")
                                    .toTypedArray()[0]

                                // For Linux the version is the second "-" segment of app, so
                                // "x-1040" gives "1040". Other systems use extractNumber, and its
                                // null result becomes the text "null".
                                val appVer = if (os.equals("Linux")){
                                    selectData.app.split("-").toTypedArray()[1]

                                }else{
                                    extractNumber(selectData.app).toString()
                                }

                                // Only feeds the rejection toast's format argument. The thresholds
                                // compared below are written out again as literals.
                                val version = when (os) {
                                    "android" -> "983"
                                    "openharmony" -> "960"
                                    "Linux" -> "1035"
                                    else -> {
                                        "最新版本"
                                    }
                                }

                                Log.i("TAG", "onViewCreated: prefix "+os+" parts "+appVer)
                                try{
                                    // The local row skips the version check and is accepted at
                                    // once.
                                    if (!selectData.ip.equals("localhost")){
                                        if (os.equals("android")){
                                            if (appVer.toInt()<983){
                                                // Rejects by toggling the checkbox back to
                                                // unchecked, which reruns this listener with false.
                                                binding.checkDevice.performClick()
                                                Toast.makeText(binding.root.context, binding.root.context.getString(R.string.os_not,version), Toast.LENGTH_SHORT).show()
                                            }else{
                                                switchIpListener?.invoke(it)
                                            }
                                        }else  if (os.equals("openharmony")){
                                            if (appVer.toInt()<960
                                            ){
                                                binding.checkDevice.performClick()
                                                Toast.makeText(binding.root.context, binding.root.context.getString(R.string.os_not,version), Toast.LENGTH_SHORT).show()

                                            }else{
                                                switchIpListener?.invoke(it)
                                            }
                                        }else  if (os.equals("Linux")){
                                            if (appVer.toInt()<1035
                                            ){
                                                binding.checkDevice.performClick()
                                                Toast.makeText(binding.root.context, binding.root.context.getString(R.string.os_not,version), Toast.LENGTH_SHORT).show()

                                            }else{
                                                switchIpListener?.invoke(it)
                                            }
                                        }else{
                                            // 未知系统不支持
                                            binding.checkDevice.performClick()
                                            Toast.makeText(binding.root.context, binding.root.context.getString(R.string.os_not,version), Toast.LENGTH_SHORT).show()
                                        }
                                    }else{
                                        switchIpListener?.invoke(it)
                                    }
                                }catch (e:Exception){
                                    // A non-numeric version ("null" from extractNumber, or a Linux
                                    // app string without "-") throws NumberFormatException or
                                    // IndexOutOfBoundsException. Either one is handled as an
                                    // unsupported version.
                                    binding.checkDevice.performClick()
                                    Toast.makeText(binding.root.context, binding.root.context.getString(R.string.os_not,version), Toast.LENGTH_SHORT).show()
                                }

                            }
                        }


                    }
                    // This runs on every change, including a rejected check that was just
                    // unchecked.
                    val selectedItemList = currentList.filter { it.isSelect }
                    block.invoke(selectedItemList)
                }
            }else{
                // Other types: the detail panel, the row and the checkbox all toggle selection
                // while the checkbox is enabled. Every change updates isSelect and reports the
                // selected list.
                binding.layoutSelectDetail.setOnClickListener {
                    if (binding.checkDevice.isEnabled){
                        binding.checkDevice.performClick()
                    }
                }
                binding.layoutInactivated.setOnClickListener {
                    if (binding.checkDevice.isEnabled){
                        binding.checkDevice.performClick()
                    }
                }

                // Also fires when bind() assigns isChecked, so block can be called during binding
                // in these types.
                binding.checkDevice.setOnCheckedChangeListener { v, isChecked ->
                    data?.let {
                        it.isSelect = isChecked

                    }
                    val selectedItemList = currentList.filter { it.isSelect }
                    block.invoke(selectedItemList)
                }
            }

            // Each type routes this tap to listener. Only types 0, 2, 3 and 4 show or hide the
            // view in bind().
            binding.tvInactivated.setOnClickListener {
                logCat("tvClick")
                data?.let {
                    listener?.invoke(it)
                }
            }


            // Expands the detail panel. Since visibility was just set to VISIBLE, the next two
            // lines always hide imgExp and show layoutPutaway.
            binding.layoutImgExp.setOnClickListener {
                binding.layoutSelectDetail.visibility = View.VISIBLE
                // These conditionals read the visibility that was just assigned, so each one has a
                // fixed outcome for its handler.
                binding.imgExp.visibility = if (binding.layoutSelectDetail.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                binding.layoutPutaway.visibility = if (binding.layoutSelectDetail.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            }

            binding.layoutPutaway.setOnClickListener {
                // Collapses the panel. The same lines then show imgExp and hide layoutPutaway.
                binding.layoutSelectDetail.visibility = View.GONE
                binding.imgExp.visibility = if (binding.layoutSelectDetail.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                binding.layoutPutaway.visibility = if (binding.layoutSelectDetail.visibility == View.VISIBLE) View.VISIBLE else View.GONE

            }

            // A tap on the MAC text moves focus to the name view. It only logs the event.
            binding.tvDevMac.setOnClickListener{
                binding.tvDevName.requestFocus()
                Log.d("TAG", ": tvDevName setOnClickListener")
            }
        }
        /**
         * Takes the run of digits after an eight-digit block and a dash, in text like
         * "20240101-985_A1_B", which gives "985". Returns null when the whole pattern is absent,
         * for example when the letter codes are lowercase.
         */
        fun extractNumber(input: String): String? {
            // 定义正则表达式匹配提取不同部分
            val regex = Regex("(\\d{8})-(\\d+)_([A-Z]\\d)_([A-Z])")
            val matchResult = regex.find(input)

            // 提取匹配的组
            return matchResult?.let { result ->
                val date = result.groupValues[1]      // 日期
                val number = result.groupValues[2]    // 数字
                val code = result.groupValues[3]      // 代码
                val letter = result.groupValues[4]    // 字母

                // 打印并返回数字部分
                println("日期: $date, 数字: $number, 代码: $code, 字母: $letter")
                // Only group 2 is returned. The other groups are just printed.
                number
            }
        }
        /**
         * Resets everything row-specific, because holders are reused: detail panel, name, enabled
         * state, colours, local-row layout, highlight animator and preselection.
         */
        fun bind(data: DeviceInfo) {
            binding.m = data
            this.data = data
            isBinding = true
            // A reused holder starts collapsed, whatever row it showed expanded before.
            binding.layoutSelectDetail.visibility = View.GONE
            binding.imgExp.visibility = View.VISIBLE
            binding.layoutPutaway.visibility = View.GONE
            // 根据 actState 动态设置截断长度
            val truncateLength = when (data.actState) {
                // Inactive devices (actState 1) get a shorter name to leave room for
                // tvInactivated. For example, "Bedroom LED" shows as "Bedr..." rather than
                // "Bedroo...".
                1 -> 4  // actState=1 截断4个字符
                else -> 6  // 其他情况截断6个字符
            }
            // 使用计算出的截断长度设置设备名称
            binding.tvDevName.text = formatDeviceName(data.devName, truncateLength)

            // Enabled state, colours and visibilities are set only for these four types.
            if (type == 0 || type==2 || type == 3 || type==4){
                data.actState.logCat()
                // type 为 2 或 4 时仅 actState 为 2 可点击，否则 actState 为 0 或 2 时可点击
                binding.checkDevice.isEnabled = if (type==2||type==4) data.actState == 2  else data.actState == 0 || data.actState == 2

                binding.tvInactivated.apply {
                    visibility = if (data.actState == 1) View.VISIBLE else View.GONE
                }

                // 设置最大显示字符数和省略提示
                binding.tvDevName.apply {
                    // maxEms follows the same actState rule as the truncation length above, so the
                    // view width matches the shortened text.
                    ellipsize=TextUtils.TruncateAt.END
                    marqueeRepeatLimit = 0 // 禁用滚动动画
                    isSelected = false

                    // 设置 maxEms 属性
                    maxEms = if (data.actState == 1) 4 else 7
                }


                // Grey text marks rows whose checkbox is disabled, using the same enabled rule as
                // above.
                val textColor =
                    if (binding.checkDevice.isEnabled){
                        binding.tvDevName.resources.getColor(R.color.white,null)
                    }else{
                        binding.tvDevName.resources.getColor(R.color.gray,null)
                    }

                binding.tvDevName.setTextColor(textColor)
                binding.tvDevMac.setTextColor(textColor)
                binding.textDevName.setTextColor(textColor)
                binding.textIdentifier.setTextColor(textColor)
                binding.textBoardModel.setTextColor(textColor)
                binding.tvDevModel.setTextColor(textColor)
                binding.textAppVersion.setTextColor(textColor)
                binding.tvAppVersion.setTextColor(textColor)

                binding.textAndroidVersion.setTextColor(textColor)
                binding.tvAndroidVersion.setTextColor(textColor)


                binding.textRomSize.setTextColor(textColor)
                binding.tvRomSize.setTextColor(textColor)
                binding.textScreen.setTextColor(textColor)
                binding.tvScreen.setTextColor(textColor)
                binding.textIp.setTextColor(textColor)
                binding.tvIp.setTextColor(textColor)

                // The local row hides the MAC, name and expand views and shows tvDevName1 and
                // tempPositon instead. Other type 3 rows restore them, since a reused holder may
                // have shown the local row before.
                if (type == 3 && data.ip.equals("localhost")){
                    binding.textIdentifier.visibility = View.GONE
                    binding.tvDevMac.visibility = View.GONE
                    binding.imgExp.visibility = View.GONE
                    binding.tempPositon.visibility = View.VISIBLE
                    binding.textDevName.visibility = View.GONE
                    binding.tvDevName.visibility = View.GONE
                    binding.tvDevName1.visibility = View.VISIBLE
                } else if (type == 3) {
                    binding.textIdentifier.visibility = View.VISIBLE
                    binding.tvDevMac.visibility = View.VISIBLE
                    binding.tempPositon.visibility = View.GONE
                    binding.textDevName.visibility = View.VISIBLE
                    binding.tvDevName.visibility = View.VISIBLE
                    binding.tvDevName1.visibility = View.GONE
                }
            }
            // A disabled row is forced unselected, so the filters in the checked listeners never
            // count it. Assigning isChecked fires the checked-change listener set in init whenever
            // the state changes; the type 3 listener ignores it while binding.
            if (!binding.checkDevice.isEnabled) data.isSelect = false
            // Only enabled rows are shown checked, so a stale isSelect on a now-disabled device is
            // never displayed.
            binding.checkDevice.isChecked = data.isSelect && binding.checkDevice.isEnabled
            // Stops any blink left over from the row this holder showed before, whether it was
            // started by animate() or by the ObjectAnimator kept in tag.
            val highlight = binding.aiWorkflowHighlight
            highlight.animate().cancel()
            (highlight.tag as? ObjectAnimator)?.cancel()
            highlight.tag = null
            val shouldHighlight = !aiWorkflowTargetMac.isNullOrEmpty() &&
                data.mac == aiWorkflowTargetMac
            // The highlight shows only on a non-empty MAC match, and alpha is reset to 1 in case a
            // cancelled blink left it part-faded.
            highlight.visibility = if (shouldHighlight) View.VISIBLE else View.GONE
            highlight.alpha = 1f
            if (shouldHighlight) {
                // Fades from 1 to 0.55 over 650 ms and back, without end, until bind() or
                // recycle() cancels it.
                val blink = ObjectAnimator.ofFloat(highlight, View.ALPHA, 1f, 0.55f).apply {
                    duration = 650
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.REVERSE
                }
                blink.start()
                // Kept in the view's tag so that later rebinds and recycle() can find and stop
                // this animator.
                highlight.tag = blink
            }

            // Preselects rows whose ip is in ips, but only when the checkbox is enabled, and never
            // in type 4. This runs while isBinding is still true, so in type 3 it skips the
            // version check.
            if(type != 4){

                for (ip in ips) {
                    if (ip == data.ip && binding.checkDevice.isEnabled) {
                        binding.checkDevice.isChecked = true
                        data.isSelect = true
                    }
                    logCat("ip: $ip  data.ip = ${data.ip}")
                }
            }
            // Cleared only at the end, so every isChecked assignment in bind() is ignored by the
            // type 3 listener.
            isBinding = false

        }

        /**
         * Stops the infinite blink so that a detached view does not keep animating.
         */
        fun recycle() {
            val highlight = binding.aiWorkflowHighlight
            (highlight.tag as? ObjectAnimator)?.cancel()
            highlight.tag = null
        }
    }

    // The holder is cleaned up before the superclass's recycled-view handling runs.
    override fun onViewRecycled(holder: ViewHolder) {
        holder.recycle()
        super.onViewRecycled(holder)
    }

    // Type 3 adds one row for the local device. For example, 5 submitted devices give 6 rows.
    override fun getItemCount(): Int {
        return if (type ==3){
            super.getItemCount() +1
        }else{
            super.getItemCount()
        }
    }

}
