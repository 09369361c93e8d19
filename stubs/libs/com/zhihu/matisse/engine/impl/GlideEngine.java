// Stand-in for Matisse's GlideEngine (not served by Maven Central): the system's picker draws its
// own thumbnails, so this engine only marks the choice the caller makes.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
