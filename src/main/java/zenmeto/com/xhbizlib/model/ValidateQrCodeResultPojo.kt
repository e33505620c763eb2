/*
 * Wraps the single boolean result of validating a QR code.
 */
package zenmeto.com.xhbizlib.model

data class ValidateQrCodeResultPojo(var result:Boolean) :BasePojo()
