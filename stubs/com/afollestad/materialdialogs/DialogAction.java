// Stand-in for material-dialogs' DialogAction (the served 0.9.x aar needs the old Android support
// libraries, which are not served): which button of a MaterialDialog was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
