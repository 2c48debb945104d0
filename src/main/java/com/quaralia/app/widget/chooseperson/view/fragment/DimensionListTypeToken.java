/*
 * Gson type token used to parse the dimensionslist array into DimensionBean items.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import com.quaralia.app.v820.main.contact.bean.DimensionBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class DimensionListTypeToken extends TypeToken<List<? extends DimensionBean>> {
}
