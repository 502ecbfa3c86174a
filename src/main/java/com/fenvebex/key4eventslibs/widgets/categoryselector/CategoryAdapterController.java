/*
 * Narrow handle letting callers reset every category's active flag at once.
 */
package com.fenvebex.key4eventslibs.widgets.categoryselector;

public interface CategoryAdapterController {

    void clearActive();

}
