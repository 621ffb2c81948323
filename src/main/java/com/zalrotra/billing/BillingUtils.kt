package com.zalrotra.billing

import android.util.Base64
import timber.log.Timber
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Verifies a purchase: [signature] (Base64) must be the SHA1withRSA signature of [signedData]
 * (the purchase JSON) under [base64PublicKey] (the Base64 X.509 key of the Play Console).
 * Fails closed: an empty or malformed key, data or signature verifies nothing.
 */
fun checkSignature(base64PublicKey: String, signedData: String, signature: String): Boolean {
    // These checks run before anything is decoded, so empty input returns false without reaching a
    // key factory.
    if (base64PublicKey.isBlank() || signedData.isEmpty() || signature.isBlank()) {
        Timber.d("[iab] purchase verification failed: missing key, data or signature")
        return false
    }
    return try {
        // Text that is not valid Base64 throws IllegalArgumentException, which is caught below.
        val keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT)
        // A key that is not a valid X.509 RSA key throws InvalidKeySpecException, a
        // GeneralSecurityException.
        val publicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes))
        val signatureBytes = Base64.decode(signature, Base64.DEFAULT)
        Signature.getInstance("SHA1withRSA").run {
            initVerify(publicKey)
            update(signedData.toByteArray(Charsets.UTF_8))
            // A signature that does not match returns false. A malformed one throws
            // SignatureException, which is caught below.
            verify(signatureBytes)
        }
    } catch (e: IllegalArgumentException) {
        Timber.d("[iab] purchase verification failed: bad Base64, %s", e.message)
        false
    } catch (e: GeneralSecurityException) {
        Timber.d("[iab] purchase verification failed: %s", e.message)
        false
    }
}

/**
 * Days in an ISO 8601 billing period such as "P3D", "P1W" or "P1M" (months as 30 days, years as
 * 365); 0 for an empty or unreadable period.
 */
fun billingPeriodToDays(billingPeriod: String): Int =
    Regex("(\\d+)([YMWD])").findAll(billingPeriod).sumOf { match ->
        val count = match.groupValues[1].toInt()
        // "P1Y2M" gives 365 + 60 = 425, and "P2W3D" gives 17. Units outside Y, M, W and D are
        // skipped, so "PT1H" gives 0.
        when (match.groupValues[2]) {
            "Y" -> count * 365
            "M" -> count * 30
            "W" -> count * 7
            else -> count
        }
    }

/**
 * The currency symbol of a formatted price ("$4.99" gives "$", "4,99 €" gives "€"): the price
 * without digits, separators and spaces; null when nothing is left.
 */
fun extractCurrencySymbol(formattedPrice: String): String? =
    formattedPrice.replace(Regex("[\\d.,'\\s\\u00A0\\u202F]"), "").ifEmpty { null }
