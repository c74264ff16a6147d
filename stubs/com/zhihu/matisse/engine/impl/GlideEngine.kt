/* Stand-in for Matisse's Glide image engine: the picker stand-in draws no thumbnails itself. */
package com.zhihu.matisse.engine.impl

class GlideEngine
