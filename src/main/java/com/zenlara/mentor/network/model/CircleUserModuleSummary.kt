package com.zenlara.mentor.network.model

/**
 * Summary of a circle member's training modules.
 */
class CircleUserModuleSummary
