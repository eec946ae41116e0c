/*
 * Renders a WebView's loaded content as one PDF page sized for an 80 mm receipt, for the Android
 * print framework. onLayout works out the view's pixel width and the page size in points, lays the
 * view out at its full height, and stores these sizes in fields. onWrite reads those fields to
 * draw the view scaled onto the page, so it relies on onLayout running first.
 */
package com.zalbetro.kopishoppos

import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.view.View
import android.webkit.WebView
import kotlin.io.use
import kotlin.math.max
import kotlin.math.roundToInt

private const val THERMAL_CONTENT_WIDTH_MM = 80f

internal class ThermalReceiptPrintAdapter(
    private val webView: WebView,
    private val documentName: String
) : PrintDocumentAdapter() {

    /**
     * Zero until onLayout runs; onWrite divides by contentWidthPx.
     */
    private var contentWidthPx = 0
    private var contentWidthPoints = 0
    private var contentInsetPoints = 0
    private var pageWidthPoints = 0
    private var pageHeightPoints = 0

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        if (cancellationSignal.isCanceled) {
            callback.onLayoutCancelled()
            return
        }

        // Render width uses 96 px per inch (CSS pixels); the PDF page uses 72 points per inch.
        val density = webView.resources.displayMetrics.density
        // At density 2 this is 80 / 25.4 * 96 * 2 ≈ 604.7, rounded to 605 px; the points width
        // below is 80 / 25.4 * 72 ≈ 226.8, rounded to 227.
        contentWidthPx = (THERMAL_CONTENT_WIDTH_MM / 25.4f * 96f * density).roundToInt()
        contentWidthPoints = (THERMAL_CONTENT_WIDTH_MM / 25.4f * 72f).roundToInt()
        pageWidthPoints = contentWidthPoints
        contentInsetPoints = 0

        webView.measure(
            View.MeasureSpec.makeMeasureSpec(contentWidthPx, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Takes the larger of the measured height and the density-scaled content height, and at
        // least 1 so the exact measure below is never zero.
        val measuredHeightPx = max(webView.measuredHeight, (webView.contentHeight * density).roundToInt())
            .coerceAtLeast(1)
        // Measuring again at the full height lays out the whole content, so draw captures every
        // line, not just a viewport.
        webView.measure(
            View.MeasureSpec.makeMeasureSpec(contentWidthPx, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(measuredHeightPx, View.MeasureSpec.EXACTLY)
        )
        webView.layout(0, 0, contentWidthPx, measuredHeightPx)
        webView.scrollTo(0, 0)
        // Uses the same px-to-points ratio as the width, e.g. 1210 px * 227 / 605 = 454 points,
        // and is never shorter than the page width.
        pageHeightPoints = max(
            contentWidthPoints,
            (measuredHeightPx * contentWidthPoints.toFloat() / contentWidthPx).roundToInt()
        )

        val info = PrintDocumentInfo.Builder(documentName)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(1)
            .build()
        callback.onLayoutFinished(info, true)
    }

    override fun onWrite(
        pages: Array<PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal,
        callback: WriteResultCallback
    ) {
        if (cancellationSignal.isCanceled) {
            callback.onWriteCancelled()
            return
        }

        val document = PdfDocument()
        try {
            val pageInfo = PdfDocument.PageInfo.Builder(pageWidthPoints, pageHeightPoints, 1).create()
            val page = document.startPage(pageInfo)
            val canvas = page.canvas
            // This is the same ratio used for the page height (227 / 605 ≈ 0.375 at density 2), so
            // the drawn view fills the page.
            val scale = contentWidthPoints.toFloat() / contentWidthPx
            canvas.save()
            canvas.translate(contentInsetPoints.toFloat(), 0f)
            canvas.scale(scale, scale)
            webView.draw(canvas)
            canvas.restore()
            document.finishPage(page)

            // The auto-close stream closes the destination descriptor after the PDF is written.
            ParcelFileDescriptor.AutoCloseOutputStream(destination).use { document.writeTo(it) }
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (_: Exception) {
            callback.onWriteFailed("Gagal membuat struk PDF.")
        } finally {
            document.close()
        }
    }
}
