/*
 * Builds an HTML receipt from a CheckoutResult, loads it into a new WebView, and starts the print
 * job only from the page-finished callback, because the view has nothing to print until loading
 * completes. The top-level receiptWebView is set before loading starts and cleared once the job is
 * handed over.
 */
package com.zalbetro.kopishoppos

import android.content.Context
import android.print.PrintManager
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zalbetro.kopishoppos.data.CheckoutResult
import com.zalbetro.kopishoppos.data.StoreTime
import java.text.NumberFormat
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.Currency
import java.util.Locale

/** Holds the receipt's WebView until its page has loaded and been handed to the print job. */
private var receiptWebView: WebView? = null

/**
 * Prints the receipt through Android's print framework: it is laid out as HTML in a WebView, which
 * [ThermalReceiptPrintAdapter] puts on one thermal-width page. The time is shown in the outlet's zone.
 */
fun printReceipt(context: Context, result: CheckoutResult, outletZone: String) {
    // The formatter uses the Indonesian locale with IDR and no fraction digits, so 18000 comes out
    // as whole rupiah with a dot thousands separator and no decimals.
    val rupiah = NumberFormat.getCurrencyInstance(Locale("id", "ID")).apply {
        maximumFractionDigits = 0
        currency = Currency.getInstance("IDR")
    }
    // If createdAt does not parse as an ISO-8601 instant, or the zone lookup throws, runCatching
    // falls back to printing the raw createdAt string instead of failing the receipt.
    val time = runCatching {
        DateTimeFormatter.ofPattern("dd MMM yyyy, HH:mm").withZone(StoreTime.zone(outletZone)).format(Instant.parse(result.createdAt))
    }.getOrDefault(result.createdAt)
    // Both cells are HTML-escaped, so a name containing < or & shows literally and does not break
    // the table markup.
    fun row(left: String, right: String) =
        "<tr><td>${TextUtils.htmlEncode(left)}</td><td align=\"right\">${TextUtils.htmlEncode(right)}</td></tr>"
    val html = buildString {
        append("<html><body style=\"font-family:monospace;font-size:12px\"><p>")
        append(TextUtils.htmlEncode(result.invoiceNumber)).append("<br>").append(TextUtils.htmlEncode(time))
        append("</p><table width=\"100%\">")
        // Each item prints as its name and quantity, such as "Latte 2x", with the line subtotal on
        // the right.
        result.items.forEach { append(row("${it.productName} ${it.quantity}x", rupiah.format(it.subtotal))) }
        append(row("Subtotal", rupiah.format(result.subtotal)))
        // Discount, tax and service rows appear only when the amount is above 0. The discount row
        // carries a leading minus sign. The subtotal, total and payment rows always appear.
        if (result.discount > 0) append(row("Diskon", "-${rupiah.format(result.discount)}"))
        if (result.tax > 0) append(row("Pajak", rupiah.format(result.tax)))
        if (result.serviceCharge > 0) append(row("Service", rupiah.format(result.serviceCharge)))
        append(row("TOTAL", rupiah.format(result.grandTotal)))
        // The payment method is upper-cased, so "cash" prints as CASH.
        append(row("Bayar", result.paymentMethod.uppercase()))
        append(row("Diterima", rupiah.format(result.receivedAmount)))
        append(row("Kembalian", rupiah.format(result.change)))
        append("</table></body></html>")
    }
    val webView = WebView(context)
    webView.webViewClient = object : WebViewClient() {
        // Loading is asynchronous, so the print job is started here rather than right after
        // loadDataWithBaseURL returns.
        override fun onPageFinished(view: WebView, url: String?) {
            val documentName = "Struk ${result.invoiceNumber}"
            // If no PrintManager is returned, the ?. call skips printing without any error, and
            // the reference below is still cleared.
            context.getSystemService(PrintManager::class.java)
                ?.print(documentName, ThermalReceiptPrintAdapter(view, documentName), null)
            receiptWebView = null
        }
    }
    // The view is referenced before loading begins so that it stays reachable throughout the
    // asynchronous load.
    receiptWebView = webView
    // The page is loaded from inline data with a null base URL, since the receipt uses no external
    // resources, and UTF-8 keeps non-ASCII names intact.
    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
}
