package com.mm.controller.title;

/** The controller library's name for the title bar's click listener. */
public interface TitleClickListener extends com.mm.android.direct.gdmsspad.widget.devTitle.TitleClickListener {
}
