package lib.frame.ui.widget.card.grid.bean

import feature.launcher.widget.flow.image.bean.base.ImageUrlProvider

/**
 * One cell of a grid card: a title under an image.
 */
interface GridItem : ImageUrlProvider {
    val title: String?
}
