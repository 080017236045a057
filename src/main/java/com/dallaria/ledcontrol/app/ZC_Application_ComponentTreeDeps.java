/*
 * Declares an empty final class with no members or behaviour.
 */
package com.dallaria.ledcontrol.app;

public final class ZC_Application_ComponentTreeDeps {
}
