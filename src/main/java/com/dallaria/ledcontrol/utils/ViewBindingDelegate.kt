/*
 * Inflates a fragment's view binding when the fragment is created and clears it when the fragment
 * is destroyed. It calls the binding class's static inflate(LayoutInflater) by reflection. Reading
 * the property outside that window throws.
 */
package com.dallaria.ledcontrol.utils

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ViewBindingDelegate<T : ViewBinding>(
    private val bindingClass: Class<T>,
    private val fragment: Fragment
) : ReadOnlyProperty<Fragment, T> {

    private var _binding: T? = null

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                // Needs a public static inflate(LayoutInflater) method, or getMethod throws
                // NoSuchMethodException.
                val method = bindingClass.getMethod("inflate", LayoutInflater::class.java)
                _binding = method.invoke(null, fragment.layoutInflater) as T
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                _binding = null
            }
        })
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // Reading the property before onCreate or after onDestroy throws.
        return _binding ?: throw IllegalStateException("ViewBinding is not initialized.")
    }
}
