/*
 * Enumerates the three consent API types: PN, ERS and MC.
 */
package com.zenlara.mentor.network.model

enum class ConsentApiType {
    PN, ERS, MC

}
