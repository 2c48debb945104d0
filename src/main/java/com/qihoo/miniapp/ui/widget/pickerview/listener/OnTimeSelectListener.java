package com.qihoo.miniapp.ui.widget.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** The confirm button was pressed with this date and time chosen. */
    void onTimeSelect(Date date, View v);
}
