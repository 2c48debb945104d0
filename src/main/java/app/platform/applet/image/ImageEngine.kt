package app.platform.applet.image

/**
 * The image engine the applet's media picker (Matisse) is given. The picker stand-in hands the
 * choice to the system picker, which draws its own thumbnails, so the engine loads nothing itself.
 */
class ImageEngine : com.zhihu.matisse.engine.ImageEngine
