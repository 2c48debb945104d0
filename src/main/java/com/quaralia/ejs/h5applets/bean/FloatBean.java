/*
 * Wraps an applet record for the floating window and derives its id, icon and label from it,
 * falling back to empty strings when the record or its detail is missing. The APP_BASE_BEAN
 * constant stands for the host app itself. Equality and hashing use only getId(), so two wrappers
 * with the same applet id count as one entry.
 */
package com.quaralia.ejs.h5applets.bean;

import com.quaralia.ejs.R;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.common.AppContext;
import app.provider.ServiceLocator;

import java.util.Objects;

/**
 * 用于浮动窗口展示的数据类。
 */

public class FloatBean {
	/**
	 * 由于浮动窗口展示的主页的数据格式为{@link FloatBean}，所以需要生成展示主页的实例。
	 */
	public static final FloatBean APP_BASE_BEAN = new FloatBean(null){

		// The host entry has no record, so its id comes from the common-info service's task id,
		// turned into a string by concatenation.
		@Override
		public String getId() {
			return ServiceLocator.getService(ICommonInfoProvider.class).getTaskId() + "";
		}

		@Override
		public String getText() {
			return AppContext.getContext().getString(R.string.app_name);
		}

        // The host icon is a fixed remote image address and is not taken from any record.
        @Override
        public String getIcon() {
            return "http://app.example/EMP8/rest/webapi/file/getfile?fileguid=ebdd0840-a6a2-4ca4-8386-ee16125a5de1";
        }
    };

	public Epth5Bean epth5Bean;

	public FloatBean(Epth5Bean epth5Bean) {
		this.epth5Bean = epth5Bean;
	}

	public String getId() {
		return null != epth5Bean ? epth5Bean.getAppid() : "";
	}

	public String getIcon() {
		// An icon exists only when the detail is the concrete Epth5DetailBean; any other detail
		// type gives an empty string.
		if (null != epth5Bean && epth5Bean.epth5Detail instanceof Epth5DetailBean) {
			return ((Epth5DetailBean) epth5Bean.epth5Detail).getIcon();
		}
		return "";
	}

	public Epth5Bean getEpth5Bean() {
		return epth5Bean;
	}

	public String getText() {
		return null != epth5Bean && null != epth5Bean.epth5Detail ? epth5Bean.epth5Detail.getName() : "";
	}

	/**
	 * getClass() is compared, so the anonymous APP_BASE_BEAN subclass never equals a plain
	 * FloatBean, even when the ids match.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		FloatBean bean = (FloatBean) o;
		return Objects.equals(getId(), bean.getId());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getId());
	}
}
