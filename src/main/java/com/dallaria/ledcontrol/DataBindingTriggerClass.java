/*
 * Declares an empty public class that has no fields or methods.
 */
package com.dallaria.ledcontrol;

public class DataBindingTriggerClass {
}
