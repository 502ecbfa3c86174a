/*
 * Marker interface with no members; the selector view hands out its list adapter as this type.
 */
package com.fenvebex.key4eventslibs.widgets.listitemselector;

public interface AdapterController {
}
