package com.zalbetro.kopishoppos.printer

/** Paper width in millimeters and the number of characters per printed line. */
enum class PaperWidth(val millimeters: Int, val columns: Int) {
    /**
     * 58 mm paper fits 32 characters per line, and 80 mm fits 48.
     */
    MM58(58, 32),

    MM80(80, 48)
}
