package com.zenlara.mentor.network.model

/**
 * The driving tip shown for the day.
 */
class TipOfDay
