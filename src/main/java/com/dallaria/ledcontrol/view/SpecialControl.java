/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.dallaria.ledcontrol.view;

public class SpecialControl {
}
