/*
 * Lets the user edit the webpage entries of a program element: a horizontal list with an add
 * footer shows them, one is selected, and dialogs change that entry's address, style, switch time,
 * scroll speed and navigation setting. Shared state is the inherited `element.curimglist` plus
 * `index`, the selected entry's position in that full list. Each edit saves the resource, redraws
 * through `refreshWebpageList` or `updateUI`, and notifies `ApfConfigObserver`. Adds and deletes
 * also emit a `WebUi` event into `listAdd`, which `getList` collects while the view is at least
 * STARTED.
 */
package com.dallaria.ledcontrol.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.adapter.FooterAdapter
import com.dallaria.ledcontrol.adapter.WebpageAdapter
import com.dallaria.ledcontrol.bean.Resources
import com.dallaria.ledcontrol.bean.WebData
import com.dallaria.ledcontrol.callback.ApfConfigObserver
import com.dallaria.ledcontrol.databinding.FragmentWebPageBinding
import com.dallaria.ledcontrol.fragment.dialog.InputBottomDialog
import com.dallaria.ledcontrol.fragment.dialog.SingleChoiceDialog
import com.dallaria.ledcontrol.fragment.dialog.WebpageDialog
import com.dallaria.ledcontrol.type.UiEvent
import com.dallaria.ledcontrol.utils.ResourceFileUtils
import com.dallaria.ledcontrol.utils.ViewBindingDelegate
import com.dallaria.ledcontrol.utils.addHttpPrefix
import com.dallaria.ledcontrol.utils.getNumber
import dagger.hilt.android.AndroidEntryPoint
import jp.wasabeef.recyclerview.animators.LandingAnimator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Hilt generates `Hilt_WebPageFragment` as the superclass, and it extends
 * `BaseProgramConfigFragment`; `element`, `viewModel`, `autoOpenPick`, `saveResource` and
 * `elementLayout` are inherited and not declared here.
 */
@AndroidEntryPoint(BaseProgramConfigFragment::class)
class WebPageFragment : Hilt_WebPageFragment() {
    val binding by ViewBindingDelegate(FragmentWebPageBinding::class.java, this)

    /**
     * `replay = 1` lets a collector that restarts with the view lifecycle receive the latest list
     * event again. `extraBufferCapacity = 1` gives one more buffered slot before `emit` has to
     * wait for a slow collector.
     */
    private val listAdd = MutableSharedFlow<UiEvent<Resources>>(replay = 1, extraBufferCapacity = 1)

    val webpageAdapter by lazy { WebpageAdapter() }

    private val footerAdapter by lazy { FooterAdapter() }
    private val concatAdapter by lazy { ConcatAdapter(webpageAdapter, footerAdapter) }

    /**
     * Position in the whole `curimglist`, not in the webpage-only list, so entries of other types
     * shift it. -1 means nothing is selected, and then every field editor in `initClick` ignores
     * taps.
     */
    var index = -1

    /**
     * A label's position is the value stored as a string in `Resources.style`, so "0" means the
     * mobile style and "1" the PC style; `updateUI` reads it back with `toInt()`.
     */
    private val webStyles by lazy {
        arrayOf(R.string.mobile_style, R.string.pc_style).map { resId ->
            getString(resId)
        }.toTypedArray()
    }
    /**
     * Positions 0 to 4 are the values stored in `Resources.roll`; "0" means no scrolling.
     */
    private val scrollSelects by lazy {
        arrayOf(
            R.string.no_scroll, R.string.very_slow, R.string.slow, R.string.general_fast, R.string.fast
        ).map { resId ->
            getString(resId)
        }.toTypedArray()
    }
    /**
     * Each label carries its own minute count. A choice stores the number parsed from the label in
     * `_long`, and the current choice is found again by matching the formatted minute text against
     * these labels.
     */
    private val webSwitchTimes by lazy {
        arrayOf(
            R.string._1_minute,
            R.string._2_minute,
            R.string._5_minute,
            R.string._10_minute,
            R.string._30_minute,
            R.string._60_minute,
            R.string._120_minute,
            R.string._180_minute,
            R.string._300_minute,
            R.string._600_minute,
            R.string._720_minute,
            R.string._1440_minute,
            R.string._14440_minute,
            R.string._1444400_minute
        ).map { resId ->
            getString(resId)
        }.toTypedArray()
    }
    /**
     * Position 0 (disabled) or 1 (enable) is stored as a string, both in `Resources.tool` and in
     * the element-wide `wideViewPort`.
     */
    private val navs by lazy {
        arrayOf(R.string.disabled, R.string.enable).map { resId ->
            getString(resId)
        }.toTypedArray()
    }

    /**
     * The returned view comes from the binding delegate; the supplied inflater is not used.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val root: View = binding.root

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before anything reads `curimglist`, so the list is non-null and filled if stored
        // resources exist.
        ensureWebpageResourcesLoaded()
        binding.tvWebAdaptive.text = navs[element.wideViewPort.toInt()]
        // The initial selection is the checked entry, or else the first entry. When the list is
        // empty, `index` stays -1 and the fields are left as laid out.
        element.curimglist.firstOrNull { it.isCheck }?.let { selected ->
            index = element.curimglist.indexOf(selected)
            updateUI(binding, selected)
        } ?: element.curimglist.firstOrNull()?.let { first ->
            index = element.curimglist.indexOf(first)
            updateUI(binding, first)
        }

        initRV()
        initClick()
        autoOpenDialog()

        // `repeatOnLifecycle` cancels the collector when the view stops and starts a new one when
        // it starts again, so the replayed last event is applied again on return.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                getList(this)
            }
        }
    }

    /** Called when this tab is selected. */
    fun refreshWebpageListOnTabSelected() {
        // A tab can be selected while the fragment is not attached, and the reload below needs
        // `element` and the view.
        if (!isAdded) return
        ensureWebpageResourcesLoaded()
        scheduleWebpageListRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Only refreshes when both a view and an element exist, because the refresh writes to the
        // binding and reads `element`.
        if (view != null && element != null) {
            scheduleWebpageListRefresh()
        }
    }

    /** Makes sure curimglist exists and reloads it from the stored resources when it is empty. */
    private fun ensureWebpageResourcesLoaded() {
        // The stored resources are reloaded first. `attachResourcesToElement` is tried only if
        // that reload still leaves the list empty.
        if (element.curimglist == null) {
            element.curimglist = ArrayList()
        }
        ResourceFileUtils.reloadCurimglistIfEmpty(element)
        if (element.curimglist.isEmpty()) {
            ResourceFileUtils.attachResourcesToElement(element)
        }
    }

    /**
     * The flag is cleared before the dialog is shown, so the picker opens only once per time the
     * flag is set, not on every view creation.
     */
    private fun autoOpenDialog() {
        if (autoOpenPick) {
            autoOpenPick = false
            val dialog = WebpageDialog(webStyles, webSwitchTimes, scrollSelects, navs, ::addRes)
            dialog.show(childFragmentManager, "Web Page")
        }
    }

    /**
     * The new entry's `index` is the list size before it is added, which is the position it lands
     * at; with 3 entries it gets 3. It is added already checked, and the footer path unchecks the
     * previous selection before calling this. The entry is then persisted, shown, and emitted to
     * the collector.
     */
    private fun addRes(webData: WebData) {
        if (element.curimglist == null) {
            element.curimglist = ArrayList()
        }
        val resources = Resources().apply {
            this.index = element.curimglist.size
            this.type = "webpage"
            this.url = webData.url
            this.style = webData.style
            this._long = webData.time
            this.roll = webData.roll
            this.tool = webData.tool
            this.isCheck = true
        }
        element.curimglist.add(resources)
        this.index = element.curimglist.indexOf(resources)
        persistElementResources()
        scheduleWebpageListRefresh(resources)
        emitList(UiEvent.WebUi(webpageItems(), resources))
    }

    /**
     * Entries of any other type are hidden from the list. A null `curimglist` gives an empty list
     * instead of failing.
     */
    private fun webpageItems(): List<Resources> =
        element.curimglist?.filter { it.type == "webpage" } ?: emptyList()

    /**
     * The same refresh runs four times: immediately, on the RecyclerView's next message, and after
     * 120 ms and 350 ms. Each run rebuilds from the current `curimglist`, so later runs pick up
     * changes made in between.
     */
    private fun scheduleWebpageListRefresh(selected: Resources? = null) {
        refreshWebpageList(selected)
        binding.rvWebpage.post { refreshWebpageList(selected) }
        binding.rvWebpage.postDelayed({ refreshWebpageList(selected) }, 120)
        binding.rvWebpage.postDelayed({ refreshWebpageList(selected) }, 350)
    }

    /**
     * Returns early without a view because every step below touches the binding. The target is
     * chosen in this order: the passed entry, else the checked one, else the first. `index` is
     * then set to the target's position in the full list.
     */
    fun refreshWebpageList(selected: Resources? = null) {
        if (view == null) return
        val list = webpageItems()
        val target = selected ?: list.find { it.isCheck } ?: list.firstOrNull()
        target?.let { index = element.curimglist.indexOf(it) }
        updateUI(binding, target)
        // The adapter receives its own list, so later edits to the filtered result do not reach
        // it.
        val snapshot = ArrayList(list)
        // With the target third in the snapshot, this gives 2. With no target, or one not in the
        // list, it gives the last position, and 0 for an empty list because -1 is raised to 0.
        val scrollPosition =
            target?.let { snapshot.indexOf(it) }?.takeIf { it >= 0 } ?: snapshot.lastIndex.coerceAtLeast(0)
        // The submit is posted to the RecyclerView's queue. Its completion callback re-lays out
        // the list and scrolls only when there is something to scroll to.
        binding.rvWebpage.post {
            webpageAdapter.submitWebpages(snapshot, target) {
                binding.rvWebpage.requestLayout()
                if (snapshot.isNotEmpty()) {
                    binding.rvWebpage.scrollToPosition(scrollPosition)
                }
            }
        }
    }

    private fun initRV() {
        binding.rvWebpage.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            itemAnimator = LandingAnimator()
            adapter = concatAdapter

            // Always returns false, so the RecyclerView still handles its own gestures. It only
            // tells `viewModel` that scrolling started on a down event and ended on an up or
            // cancel event.
            addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    when (e.action) {
                        MotionEvent.ACTION_DOWN -> viewModel.sendUi(UiEvent.IsScroll(true))
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            viewModel.sendUi(UiEvent.IsScroll(false))
                        }
                    }
                    return false
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
            })

            // The first refresh runs once the layout manager and adapter are attached.
            scheduleWebpageListRefresh()
        }

        // The match is made by `attrid` so that the checked flag and `index` apply to the instance
        // stored in `curimglist`. Every other checked webpage entry is unchecked and saved, which
        // leaves a single checked entry.
        webpageAdapter.tvWebClick { clicked ->
            // Prefer the instance held in curimglist that has the same attrid
            val resources = element.curimglist.firstOrNull { it.attrid == clicked.attrid } ?: clicked
            index = element.curimglist.indexOf(resources)
            webpageItems().forEach {
                if (it.attrid != resources.attrid && it.isCheck) {
                    it.isCheck = false
                    saveResource(it)
                }
            }
            resources.isCheck = true
            saveResource(resources)
            refreshWebpageList(resources)
            ApfConfigObserver.getInstance().notifyDataChange()
        }

        // The entry is removed from the list and deleted. The next selection is the checked entry
        // if one remains, else the first entry, else null, which clears the fields.
        webpageAdapter.deleteWebClick { resources ->
            element.curimglist.remove(resources)
            resources.delete()
            val next = element.curimglist.firstOrNull { it.isCheck }
                ?: element.curimglist.firstOrNull()
            persistElementResources()
            refreshWebpageList(next)
            emitList(UiEvent.WebUi(webpageItems(), next))

            // After 100 ms the checked resource, or else the first remaining one, becomes the
            // checked selection; when the list is empty, index is reset to -1.
            lifecycleScope.launch {
                delay(100)
                (element.curimglist.firstOrNull { it.isCheck } ?: element.curimglist.firstOrNull())?.let { first ->
                    index = element.curimglist.indexOf(first)
                    first.isCheck = true
                    saveResource(first)
                    refreshWebpageList(first)
                } ?: run { index = -1 }
            }
        }

        // Before `addRes` adds the new page as checked, the current selection is unchecked and
        // saved.
        footerAdapter.addWebClick {
            val dialog = WebpageDialog(webStyles, webSwitchTimes, scrollSelects, navs) { webData ->
                // Uncheck the current selection before the new page is added as checked
                element.curimglist.firstOrNull { it.isCheck }?.let {
                    it.isCheck = false
                    saveResource(it)
                }
                addRes(webData)
                scrollToEnd()
            }
            dialog.show(childFragmentManager, "Web Page")
        }
    }

    /**
     * The adaptive setting belongs to the whole element, so it is saved with `element.save()` and
     * needs no selected entry.
     */
    private fun initClick() {
        binding.tvWebAdaptive.setOnClickListener {
            val result = SingleChoiceDialog(navs, element.wideViewPort) { which ->
                element.wideViewPort = which.toString()
                element.save()
                binding.tvWebAdaptive.text = navs[element.wideViewPort.toInt()]
            }
            result.show(childFragmentManager, "WebAdaptive")
        }

        binding.tvWebUrl.setOnClickListener {
            if (index != -1) {
                // An "http://" prefix of the shown address is dropped before it is offered for
                // editing; "https://" stays, so addHttpPrefix keeps the secure scheme.
                val network = binding.tvWebUrl.text.toString().removePrefix("http://")
                val result = InputBottomDialog(network, R.string.enter_the_web_address) {
                    // `index` is a position in the full list, so this is the selected entry even
                    // when other resource types come before it.
                    val resources = element.curimglist[index].apply {
                        this.url = it.addHttpPrefix()
                    }
                    saveResource(resources)
                    refreshWebpageList(resources)
                    ApfConfigObserver.getInstance().notifyDataChange()
                }
                result.show(childFragmentManager, "Change Uri")
            }
        }

        binding.tvWebStyle.setOnClickListener {
            if (index != -1) {
                val resources = element.curimglist[index]
                val result = SingleChoiceDialog(webStyles, resources.style) {
                    resources.style = it.toString()
                    saveResource(resources)

                    updateUI(binding, resources)
                }
                result.show(childFragmentManager, "Style")
            }
        }

        binding.tvSwitchTime.setOnClickListener {
            if (index != -1) {
                val resources = element.curimglist[index]
                // This local `index` shadows the field and holds the formatted label of the
                // current minutes. If no label equals it, `indexOf` returns -1 and "-1" is passed
                // as the current choice.
                val index = getString(R.string.minute, resources._long)
                val result =
                    SingleChoiceDialog(webSwitchTimes, webSwitchTimes.indexOf(index).toString()) {
                        val timeStr = webSwitchTimes[it]
                        resources._long = timeStr.getNumber()
                        saveResource(resources)

                        updateUI(binding, resources)
                        // A new switch time changes the program's duration, so observers are
                        // notified as well.
                        notifyProgramDurationChanged()
                    }
                result.show(childFragmentManager, "SwitchTime")
            }
        }

        binding.tvScrollSelect.setOnClickListener {
            if (index != -1) {
                val resources = element.curimglist[index]
                val result = SingleChoiceDialog(scrollSelects, resources.roll) {
                    resources.roll = it.toString()
                    saveResource(resources)

                    updateUI(binding, resources)
                }
                result.show(childFragmentManager, "ScrollSelect")
            }
        }

        binding.tvWebNav.setOnClickListener {
            if (index != -1) {
                val resources = element.curimglist[index]
                val result = SingleChoiceDialog(navs, resources.tool) {
                    resources.tool = it.toString()
                    saveResource(resources)

                    updateUI(binding, resources)
                }
                result.show(childFragmentManager, "WebNav")
            }
        }
    }

    /**
     * `concatAdapter.itemCount` counts the webpage items plus the footer's, so the last position
     * is the end of the footer. The 100 ms delay runs after `addRes` has queued its refreshes.
     */
    private fun scrollToEnd() {
        lifecycleScope.launch {
            delay(100)
            binding.rvWebpage.scrollToPosition(concatAdapter.itemCount - 1)
        }
    }

    /**
     * Collects inside the caller's scope, so collection stops when that scope is cancelled. Only
     * `WebUi` events are applied: the adapter gets the list, the fields show the selected entry,
     * and `index` follows it. Other events are ignored.
     */
    fun getList(scope: CoroutineScope) {
        scope.launch {
            listAdd.collect { result ->
                when (result) {
                    is UiEvent.WebUi -> {
                        webpageAdapter.submitWebpages(result.list, result.res)
                        updateUI(binding, result.res)
                        result.res?.let { index = element.curimglist.indexOf(it) }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * The emit runs in a coroutine, while `notifyDataChange` runs at once, so observers can be
     * notified before the collector applies the event.
     */
    private fun emitList(state: UiEvent<Resources>) {
        lifecycleScope.launch {
            listAdd.emit(state)
        }
        ApfConfigObserver.getInstance().notifyDataChange()
    }

    private fun notifyProgramDurationChanged() {
        ApfConfigObserver.getInstance().notifyDataChange()
    }

    override fun getName(context: Context): String = context.getString(R.string.webpage)

    /**
     * The base setup runs first; then a white placeholder image filling `elementLayout` is
     * inserted at child index 0, so it is drawn beneath every other child.
     */
    override fun programBaseViewAdd(
        w: Int, h: Int, l: Int, t: Int, viewGroup: ViewGroup,
        apfW: Int, apfH: Int
    ) {
        super.programBaseViewAdd(
            w,
            h,
            l,
            t,
            viewGroup,
            apfW,
            apfH
        )

        val iv2 = AppCompatImageView(viewGroup.context).apply {
            id = R.id.img_web
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.FIT_XY
            setBackgroundColor(Color.WHITE)
            setImageResource(R.drawable.ic_web_page)
        }
        elementLayout.addView(iv2, 0)
    }

    /**
     * A null entry blanks every per-entry field, but the adaptive label is always filled from the
     * element. The stored strings are used as array positions; for example, `style` "1" shows the
     * PC style label.
     */
    fun updateUI(
        binding: FragmentWebPageBinding, data: Resources?
    ) {
        binding.tvWebAdaptive.text = navs[element.wideViewPort.toInt()]
        binding.tvWebUrl.text = data?.url ?: ""
        binding.tvSwitchTime.text = data?.let { getString(R.string.minute, it._long) } ?: ""
        binding.tvWebStyle.text = data?.let {
            webStyles[it.style.toInt()]
        } ?: ""
        binding.tvWebNav.text = data?.let {
            navs[it.tool.toInt()]
        } ?: ""
        binding.tvScrollSelect.text = data?.let {
            scrollSelects[it.roll.toInt()]
        } ?: ""
    }

}
