package com.quaralia.ec.network.domain

import androidx.annotation.Keep

/**
 * An application of the app centre as appcenter/getapplicationdetail returns it: the about page
 * shows its name, description and the team that made it.
 */
@Keep
data class ECAboutAppletEntity(
    var applicationname: String?,
    var applicationdesc: String?,
    var source: String?
)
