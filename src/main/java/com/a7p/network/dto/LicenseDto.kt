package com.a7p.network.dto

/**
 * An alias, not a new type: LicenseDto and LicenseKey are interchangeable.
 */
typealias LicenseDto = LicenseKey

/** A license key record is the license itself. */
typealias LicenseKey = LicenseItem
